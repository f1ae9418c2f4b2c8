/*
 * Connects to the disk's Wi-Fi, follows the home page's remote tip to the remote screen and checks
 * that it reports remote access as not open. It then tries the CD-key exchange twice, first with
 * an empty field and then with a key, and opens a price item's payment screen, where both pay and
 * check-paid report the order as unpaid. After each step the status label must still read not
 * opened. The payment screen is built from the intent the remote screen started for a result, and
 * its cancelled result is handed back by hand.
 */
package com.SelvoTro.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.SelvoTro.dialog.RemoteTipDialog;
import com.SelvoTro.dialog.ShowCDKEYInfoDialog;
import com.SelvoTro.p2p.pay.OnlinePayListActivity;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.file.Files;

import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

/**
 * A disk without remote access (the default SN, an older kind in stubs/server/data): the home page's tip 30
 * leads to the remote screen; a CD-key is refused; a price item's order stays unpaid and the status with it.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenRemoteRefusedTest {

    @BeforeClass
    public static void disk() throws Exception {
        System.setProperty("wd.disk.folder", Files.createTempDirectory("wd-disk").toString());
        // Port 0 lets the system pick a free port; the socket is closed at the end of the block,
        // so only the port number is kept for the server URL.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("vendor.server.url", "http://127.0.0.1:" + free.getLocalPort());
        }
    }

    @Test
    public void tipLeadsHereCdkeyIsRefusedAndAnUnpaidOrderChangesNothing() throws Exception {
        Host.joinWifi(Host.diskSsid());
        Activity home = Host.startLauncher();
        // The tip appears only after the app has reached the disk, hence the 30 s limit.
        assertTrue(Host.runUntil(() -> Host.shownDialog(RemoteTipDialog.class) != null, 30000));
        Host.shownDialog(RemoteTipDialog.class).findViewById(R.id.base_dialog_okbtn).performClick();
        Activity remote = Host.startNext(home);
        TextView status = remote.findViewById(R.id.tv_openRemoteView_remotestatus);
        ListView prices = remote.findViewById(R.id.lv_openRemoteView_payList);
        // Three price items must arrive before the status is read, which also shows that the
        // remote state has loaded.
        assertTrue(Host.runUntil(() -> prices.getAdapter() != null && prices.getAdapter().getCount() == 3, 10000));
        assertEquals(remote.getString(R.string.SmartHDD_Remote_Label_NoOpenRemote), status.getText().toString());
        assertEquals(View.VISIBLE, remote.findViewById(R.id.rl_openRemoteView_oldDev_open_layout).getVisibility());

        View exchange = remote.findViewById(R.id.tv_openRemoteView_NowExchange_btn);
        exchange.performClick();
        // The first click has an empty CD-key field and must only produce the hint toast.
        assertTrue(Host.runUntil(() -> remote.getString(R.string.SmartHDD_Remote_Hint_InputAvailableRedeem).equals(ShadowToast.getTextOfLatestToast()), 2000));
        ((EditText) remote.findViewById(R.id.et_openRemoteView_inputCDKEY)).setText("ABCD-EFGH-1234");
        exchange.performClick();
        // A condition that never holds turns the call into a plain wait of 2 s for the exchange to
        // be answered; its result is ignored.
        Host.runUntil(() -> false, 2000);
        // A refused key shows no CD-key info dialog and leaves the status as it was.
        assertNull(Host.shownDialog(ShowCDKEYInfoDialog.class));
        assertEquals(remote.getString(R.string.SmartHDD_Remote_Label_NoOpenRemote), status.getText().toString());

        // getView inflates row index 1, the second of the three prices, so that its open button
        // can be clicked directly.
        prices.getAdapter().getView(1, null, prices).findViewById(R.id.tv_priceList_open_btn).performClick();
        Host.runUntil(() -> false, 100);
        // The remote screen starts payment for a result, so the request intent is kept to hand the
        // result back at the end.
        Intent toPay = shadowOf(remote).getNextStartedActivityForResult().intent;
        Activity pay = Robolectric.buildActivity(OnlinePayListActivity.class, toPay).setup().get();
        pay.findViewById(R.id.tv_onlinePayView_alipay_btn).performClick();
        assertTrue(Host.runUntil(() -> "The order is not paid yet".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Clearing the toasts makes the next check wait for a new toast from check-paid instead of
        // matching the one from the pay button.
        ShadowToast.reset();
        pay.findViewById(R.id.tv_onlinePayView_checkPaid_btn).performClick();
        assertTrue(Host.runUntil(() -> "The order is not paid yet".equals(ShadowToast.getTextOfLatestToast()), 10000));
        pay.findViewById(R.id.top_tool_back_bt).performClick();
        // Leaving the payment screen by its back button sets RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        // The payment screen was built apart from the remote screen, so its cancelled result is
        // delivered to the remote screen explicitly.
        shadowOf(remote).receiveResult(toPay, Activity.RESULT_CANCELED, null);
        Host.runUntil(() -> false, 500);
        assertEquals(remote.getString(R.string.SmartHDD_Remote_Label_NoOpenRemote), status.getText().toString());
    }
}
