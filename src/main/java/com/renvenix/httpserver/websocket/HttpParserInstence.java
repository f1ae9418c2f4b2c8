/*
 * Parses one raw HTTP request string (request line, headers and body lines joined by CRLF) into a
 * task identifier plus path, paging, range and upload fields, then dispatches to
 * GetData2TaskInstence and returns its reply string. getParserData first resets all fields with
 * cleanInfo, scans each line and fills the fields, re-decodes the path and filename strings, then
 * hands everything to getData2TaskId. The parsed values live in instance fields of the shared
 * singleton, so each call overwrites what the previous call left. GET and upload requests are not
 * dispatched; they return a locally built descriptor string instead.
 */
package com.renvenix.httpserver.websocket;

import com.renvenix.httpserver.commandhandler.GetData2TaskInstence;
import com.renvenix.logmanage.LogWD;
import com.renvenix.utils.UtilTools;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 单例模式 获取http的command 然后获取里面的参数
 *
 */
public class HttpParserInstence {

    /**
     * Lazily created sole instance, handed out by getInstance.
     */
    private static HttpParserInstence instance;
    /**
     * Guards the creation of instance so that two threads seeing null at once still build only one
     * object.
     */
    private static Lock mLock = new ReentrantLock();
    /**
     * Per-request parse results; every one is reset by cleanInfo at the start of getParserData.
     */
    private String taskId = "";
    private String cookie = "";
    private String objectID = "";
    private String sourcefilePath = "";
    private String targetFilePath = "";

    private String sort = "";
    /**
     * Paging defaults used when a PROPFIND query gives no start or count: start at 1, count -1.
     */
    private String start = "1";
    private String order = "";
    private String count = "-1";
    private String sortCriteria = "";
    private String startingIndex = "";
    private String requestedCount = "";

    private String filename = "";
    /**
     * Start offset of a Range header, "0" when the request has none.
     */
    private String range = "0";
    private String optType = "";
    private String time = "";
    private String length = "";
    private String filesize = "";
    private String isFolder = "1";
    private String incre = "";

    private HttpParserInstence() {

    }

    /**
     * The outer null check skips the lock once the instance exists; the inner check repeats the
     * test under the lock for threads that were waiting on it.
     */
    public static HttpParserInstence getInstance() {

        if (instance == null) {
            mLock.lock();
            if (instance == null) {
                instance = new HttpParserInstence();
            }
            mLock.unlock();
        }
        return instance;
    }

    /**
     * @param requestString
     * @return 解析后对应任务的返回数据
     * @throws UnsupportedEncodingException
     */
    public String getParserData(String requestString) throws UnsupportedEncodingException {

        // Clears the previous request's values so that a field this request never sets falls back
        // to its default instead of the last request's value.
        cleanInfo();
        // Each header is its own element, and body lines also arrive as separate elements when the
        // body contains CRLF.
        String[] requestArr = requestString.split("\r\n");
        for (String requestParmar : requestArr) {
            // POST commands are told apart by a keyword anywhere in the request line; the first
            // matching branch wins, so a line containing both "dirlist" and "cpu" becomes dirlist.
            if (requestParmar.startsWith("POST")) {
                if (requestParmar.contains("GetBrower")) {
                    taskId = "GetBrower";
                    // Query parameters are split on "&" and each value is whatever follows the
                    // first "=", e.g. "StartingIndex=20" gives "20".
                    String[] dataArrs = requestParmar.split("&");
                    for (String dataArr : dataArrs) {
                        if (dataArr.contains("SortCriteria")) {
                            sortCriteria = dataArr.split("=")[1];
                        } else if (dataArr.contains("StartingIndex")) {
                            startingIndex = dataArr.split("=")[1];
                        } else if (dataArr.contains("RequestedCount")) {
                            requestedCount = dataArr.split("=")[1];
                        }
                    }
                } else if (requestParmar.contains("dirlist")) {
                    taskId = "dirlist";
                } else if (requestParmar.contains("dirfreesize")) {
                    taskId = "dirfreesize";
                    LogWD.writeMsg(this,8,"requestString: " + requestString);
                    // Takes the single character after "/card" from the whole request, e.g.
                    // "...path=/card1/music" gives sourcefilePath "/card1".
                    if(requestString.contains("/card")) {
                        int index = requestString.indexOf("/card") + 5;
                        sourcefilePath = "/card" + requestString.substring(index,index+1);
                    }
                    LogWD.writeMsg(this,8,"dirfreesize sourcefilePath: " + sourcefilePath);
                } else if (requestParmar.contains("transinfo")) {
                    taskId = "transinfo";
                } else if (requestParmar.contains("canceltrans")) {
                    taskId = "canceltrans";
                } else if (requestParmar.contains("upfinfo")) {
                    taskId = "upfinfo";
                } else if (requestParmar.contains("uploadpath")) {//上传文件
                    taskId = "upload";
                    // The path runs from the second slash of the first "//" up to the first "&",
                    // so "x//card1/dir&opt=..." gives "/card1/dir".
                    int indexOf1 = requestParmar.indexOf("//");
                    int indexOf2 = requestParmar.indexOf("&");
                    sourcefilePath = requestParmar.substring(indexOf1 + 1, indexOf2);
                    String[] uploadData = requestParmar.split("&");
                    for (String data : uploadData) {
                        if (data.startsWith("opt")) {
                            optType = data.split("=")[1];
                        } else if (data.startsWith("time")) {
                            // The time parameter is the last one on the request line, so the text
                            // after a space (" HTTP/1.1") is dropped before taking the value.
                            time = data.split(" ")[0].split("=")[1];
                        }
                    }
                } else if (requestParmar.contains("test_file")){
                    taskId = "test_file";
                    String[] dataArrs = requestParmar.split("&");
                    for(String dataArr : dataArrs) {
                        if (dataArr.contains("filename")) {
                            // dirflag fills isFolder and incre fills incre, both passed on to
                            // getFileExist.
                            sourcefilePath = dataArr.split("=")[1];
                        } else if (dataArr.contains("filesize")) {
                            filesize = dataArr.split("=")[1];
                        } else if (dataArr.contains("dirflag")) {
                            isFolder = dataArr.split("=")[1];
                        } else if (dataArr.contains("incre")) {
                            incre = dataArr.split("=")[1];
                        }
                    }
                } else if (requestParmar.contains("pwdchk")) {
                    taskId = "pwdchk";
                } else if (requestParmar.contains("cpu")) {
                    taskId = "cpu";
                }
            } else if (requestParmar.startsWith("GET")) {
                taskId = "GET";
                sourcefilePath = requestParmar.split(" ")[1].substring(1);
                if(!sourcefilePath.startsWith("/")) {
                    sourcefilePath = "/" + sourcefilePath;
                }
                if (sourcefilePath.contains("127.0.0.1:80")) {
                    sourcefilePath = sourcefilePath.substring(19);
                } else if(sourcefilePath.contains("127.0.0.1:5000")) {
                    sourcefilePath = sourcefilePath.substring(21);
                }
            } else if(requestParmar.startsWith("HEAD")) {

                taskId = "head";
                // Same normalising as GET, but the host prefixes recognised here are ":80/" and
                // ":8080", both of which are 19 and 21 characters after the added slash.
                sourcefilePath = requestParmar.split(" ")[1].substring(1);
                if(!sourcefilePath.startsWith("/")) {
                    sourcefilePath = "/" + sourcefilePath;
                }
                if (sourcefilePath.contains("127.0.0.1:80/")) {
                    sourcefilePath = sourcefilePath.substring(19);
                } else if(sourcefilePath.contains("127.0.0.1:8080")) {
                    sourcefilePath = sourcefilePath.substring(21);
                }
            } else if (requestParmar.startsWith("DELETE")) {
                taskId = "delete";
                // Everything between "DELETE " and " HTTP/1.1" is the path, so spaces inside the
                // path are kept.
                sourcefilePath = requestParmar.split("DELETE ")[1];
                sourcefilePath = sourcefilePath.split(" HTTP/1.1")[0];
            } else if (requestParmar.startsWith("COPY")) {
                taskId = "copy";
                LogWD.writeMsg(this,8,"requestParmar-----" + requestParmar);

                boolean contains = requestParmar.contains("COPY ");
                int indexOf = requestParmar.indexOf(" HTTP/");
                if (contains && indexOf >= 0) {
                    // "COPY " is 5 characters, so the path is the text up to " HTTP/", keeping
                    // embedded spaces; without that marker the second space-separated token is
                    // used.
                    sourcefilePath = requestParmar.substring(5, indexOf);
                } else {
                    sourcefilePath = requestParmar.split(" ")[1];
                }
                LogWD.writeMsg(this,8,"sourcefilePath-----" + sourcefilePath);
            } else if (requestParmar.startsWith("PROPFIND")) {
                taskId = "propfind";
                // The target is split at "?": the part before is the path, the part after holds
                // sort, order, start and count; a parameter containing "sort" is tested first.
                String dataParmars = requestParmar.split(" ")[1];
                if (dataParmars.contains("?")) {
                    int indexOf = dataParmars.indexOf("?");
                    sourcefilePath = dataParmars.substring(0, indexOf);
                    String[] parmars = dataParmars.substring(indexOf + 1).split("&");
                    for (String parmar : parmars) {
                        if (parmar.contains("sort")) {
                            sort = parmar.split("=")[1];
                        } else if (parmar.contains("order")) {
                            order = parmar.split("=")[1];
                        } else if (parmar.contains("start")) {
                            start = parmar.split("=")[1];
                        } else if (parmar.contains("count")) {
                            count = parmar.split("=")[1];
                        }
                    }
                } else {
                    sourcefilePath = dataParmars;
                }

            } else if (requestParmar.startsWith("MOVE")) {
                taskId = "move";
                sourcefilePath = requestParmar.split("MOVE ")[1];
                sourcefilePath = sourcefilePath.split(" HTTP/1.1")[0];
                if (sourcefilePath.contains("127.0.0.1:80/")) {
                    sourcefilePath = sourcefilePath.substring(19);
                } else if(sourcefilePath.contains("127.0.0.1:8080")) {
                    sourcefilePath = sourcefilePath.substring(21);
                }
            } else if (requestParmar.startsWith("MKCOL")) {
                taskId = "mkcol";
                sourcefilePath = requestParmar.split(" ")[1];
            } else if (requestParmar.startsWith("Host: ")) {

            } else if (requestParmar.startsWith("User-Agent")) {

            } else if (requestParmar.startsWith("Accept: ")) {

            } else if (requestParmar.startsWith("Accept-Language")) {

            } else if (requestParmar.startsWith("Keep-Alive")) {

            } else if (requestParmar.startsWith("Connection: ")) {

            } else if (requestParmar.startsWith("Accept-Encoding")) {

            } else if (requestParmar.startsWith("Cookie")) {
                // Only the part between the first and second "=" is kept, e.g. "Cookie: sid=abc"
                // gives "abc".
                cookie = requestParmar.split("=")[1];
            } else if (requestParmar.startsWith("Content-Type")) {

            } else if (requestParmar.startsWith("Content-Length")) {
                // Stored in length, which is reset per request but not passed to getData2TaskId.
                length = requestParmar.split(": ")[1];
            } else if (requestParmar.startsWith("Range")) {
                LogWD.writeMsg(this,1,"requestParmar---range: " + requestParmar);
                // Keeps only the start of the byte range, e.g. "Range: bytes=100-199" gives "100".
                range = requestParmar.split("=")[1].split("-")[0];
            } else if (requestParmar.startsWith("Destination")) {
                targetFilePath = requestParmar.split(": ")[1];
                if (targetFilePath.startsWith("http://")) {
                    targetFilePath = targetFilePath.substring(targetFilePath.indexOf("/", 7));
                }
            } else if(requestParmar.startsWith("destination")) {
                targetFilePath = requestParmar.split(": ")[1];
                if(targetFilePath.contains("127.0.0.1:8080/")) {
                    targetFilePath = targetFilePath.substring(21);
                }
            } else if (requestParmar.startsWith("&")) {

                // Form-style body lines that begin with "&"; ObjectID picks the DLNA category and
                // src or filepath and des give the source and target paths.
                String[] requestBodys = requestParmar.split("&");
                for (String requestBody : requestBodys) {
                    if (requestBody.contains("ObjectID")) {
                        objectID = requestBody.split("=")[1];
                    } else if (requestBody.contains("filepath")) {
                        sourcefilePath = requestBody.split("=")[1];
                    } else if (requestBody.contains("src")) {
                        sourcefilePath = requestBody.split("=")[1];
                    } else if (requestBody.contains("des")) {
                        targetFilePath = requestBody.split("=")[1];
                    }
                }
            } else if (requestParmar.startsWith("src")) {
                // Body lines beginning with "src" carry only the source and destination pair.
                String[] requestBodys = requestParmar.split("&");
                for (String requestBody : requestBodys) {
                    if (requestBody.contains("src")) {
                        sourcefilePath = requestBody.split("=")[1];
                    } else if (requestBody.contains("des")) {
                        targetFilePath = requestBody.split("=")[1];
                    }
                }
            } else if (requestParmar.contains("filename")) {
                // Matches multipart part headers, e.g. "Content-Disposition: form-data;
                // name=\"f\"; filename=\"a.txt\"" gives filename a.txt after the quotes are
                // removed.
                String[] uploadData = requestParmar.split("; ");
                for (int i = 0; i < uploadData.length; i++) {
                    if (uploadData[i].contains("filename")) {
                        filename = uploadData[i].split("=\"")[1];
                        filename = filename.replace("\"", "");
                    }
                }
            }
        }

        // The request text was read with one byte per character; taking those bytes as ISO-8859-1
        // and decoding them again with the platform default charset rebuilds multi-byte names.
        byte[] bytes = filename.getBytes("iso8859-1");
        filename = new String(bytes);

        bytes = sourcefilePath.getBytes("iso8859-1");
        sourcefilePath = new String(bytes);
        // After the byte re-decoding the path also goes through UtilTools.getUTF8CodeInfoFromURL
        // before dispatch.
        sourcefilePath = UtilTools.getUTF8CodeInfoFromURL(sourcefilePath);
        LogWD.writeMsg(this,8,"sourcefilePath-----" + sourcefilePath);
        bytes = targetFilePath.getBytes("iso8859-1");
        targetFilePath = new String(bytes);
        targetFilePath = UtilTools.getUTF8CodeInfoFromURL(targetFilePath);
        // Passes the values as arguments, so getData2TaskId reads parameters rather than the
        // fields.
        return getData2TaskId(taskId, cookie, objectID, sourcefilePath, targetFilePath, sort, order, start, count, sortCriteria, startingIndex, requestedCount, filename, range, optType, time, filesize, isFolder, incre);
    }

    /**
     * Maps the task identifier to one GetData2TaskInstence call; an unknown or empty identifier
     * returns "".
     */
    private String getData2TaskId(String taskId, String cookie, String objectID, String sourcefilePath, String targetFilePath, String sort, String order, String start, String count, String sortCriteria, String startingIndex, String requestedCount, String filename, String range, String optType, String time, String filesize, String isfolder, String incre) {

        String data = "";
        if (taskId.equals("pwdchk")) {
            data = GetData2TaskInstence.getInstance().getPwdchk(cookie);
        } else if (taskId.equals("cpu")) {
            data = GetData2TaskInstence.getInstance().getCpu(cookie);
        } else if (taskId.equals("dirlist")) {
            data = GetData2TaskInstence.getInstance().getDirlistData(cookie);
        } else if (taskId.equals("GetBrower")) {
            // ObjectID "1" to "4" selects audio, video, picture or document listings; any other
            // value leaves the reply "".
            if (objectID.equals("1")) {
                data = GetData2TaskInstence.getInstance().getDlnaAudioData(cookie, sortCriteria, startingIndex, requestedCount);
            } else if (objectID.equals("2")) {
                data = GetData2TaskInstence.getInstance().getDlnaVideoData(cookie, sortCriteria, startingIndex, requestedCount);
            } else if (objectID.equals("3")) {
                data = GetData2TaskInstence.getInstance().getDlnaPicData(cookie, sortCriteria, startingIndex, requestedCount);
            } else if (objectID.equals("4")) {
                data = GetData2TaskInstence.getInstance().getDlnaDocData(cookie, sortCriteria, startingIndex, requestedCount);
            }
        } else if (taskId.equals("dirfreesize")) {
            data = GetData2TaskInstence.getInstance().getDirfreesData(cookie, sourcefilePath);
        } else if (taskId.equals("transinfo")) {
            data = GetData2TaskInstence.getInstance().getTransinfoData(cookie, sourcefilePath, targetFilePath);
        }else if (taskId.equals("delete")) {
            data = GetData2TaskInstence.getInstance().getDeleteData(cookie, sourcefilePath);
        } else if (taskId.equals("copy")) {
            data = GetData2TaskInstence.getInstance().getCopyData(cookie, sourcefilePath, targetFilePath, range);
        } else if (taskId.equals("propfind")) {
            data = GetData2TaskInstence.getInstance().getPropfindData(cookie, sourcefilePath, sort, order, start, count);
        } else if (taskId.equals("move")) {
            data = GetData2TaskInstence.getInstance().getMoveData(cookie, sourcefilePath, targetFilePath);
        } else if (taskId.equals("mkcol")) {
            data = GetData2TaskInstence.getInstance().getMkcolData(cookie, sourcefilePath);
        } else if (taskId.equals("canceltrans")) {
            data = GetData2TaskInstence.getInstance().getCancelData(cookie, sourcefilePath, targetFilePath);
        } else if (taskId.equals("upfinfo")) {
            data = GetData2TaskInstence.getInstance().getUpfinfoData(cookie, sourcefilePath);
        } else if (taskId.equals("GET")) {
            // GET is answered with a descriptor string, with ";%;" separating path, range and
            // cookie.
            data = "get: path%=" + sourcefilePath + ";%;range=" + range + ";%;cookie=" + cookie;
        } else if (taskId.equals("upload")) {
            // The upload target is the parsed directory plus the multipart filename; an empty opt
            // parameter defaults to "newfile".
            data = "post: path%=" + sourcefilePath + "/" + filename + ";%;time=" + time + ";%;optType=" + ("".equals(optType) ? "newfile" : optType) + ";%;cookie=" + cookie;
        } else if(taskId.equals("head")) {
            data = GetData2TaskInstence.getInstance().getHead(sourcefilePath);
        } else if(taskId.equals("test_file")) {
            data = GetData2TaskInstence.getInstance().getFileExist(cookie,sourcefilePath,filesize,isfolder,incre);
        }
        return data;
    }

    /**
     * Restores the per-request defaults, including start "1", count "-1" and range "0".
     */
    private void cleanInfo() {
        taskId = "";
        cookie = "";
        objectID = "";
        sourcefilePath = "";
        targetFilePath = "";

        sort = "";
        order = "";
        start = "1";
        count = "-1";
        sortCriteria = "";
        startingIndex = "";
        requestedCount = "";

        filename = "";
        range = "0";
        optType = "";
        time = "";
        length = "";
        filesize = "";
        // After a reset isFolder is "" rather than its initial "1", so test_file requests without
        // dirflag pass "".
        isFolder = "";
        incre = "";
    }
}
