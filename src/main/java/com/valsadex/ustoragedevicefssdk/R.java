package com.valsadex.ustoragedevicefssdk;

public final class R {
}
