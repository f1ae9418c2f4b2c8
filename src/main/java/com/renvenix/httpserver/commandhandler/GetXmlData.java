/*
 * Holds fixed HTTP response header and XML body templates as static strings containing %name%
 * placeholder tokens, which must be replaced by text substitution before the result is sent. The
 * three header templates cover a 200 response with a session cookie, a 200 response without one,
 * and a 206 partial response with a byte range. The list-style bodies (rootXml, fileXml,
 * dlnaFileXml) take an %item% token that stands for any number of copies of the matching item
 * template joined together. The other bodies are single status replies carrying an errno field.
 */
package com.renvenix.httpserver.commandhandler;

public class GetXmlData {
    /**
     * Header lines end with a bare newline, but the last line ends with a double CRLF, which is
     * the blank line that separates headers from the body. %length% must be the body length in
     * bytes, and %cookie% becomes the SESSID value.
     */
    public static String header = "HTTP/1.1 200 OK\n" +
            "Cache-Control: no-cache\n" +
            "Content-Type: text/xml; charset=utf-8\n" +
            "Content-Length: %length%\n" +
            "Set-cookie: SESSID=%cookie%\n" +
            "Date: Sat, 21 May 2016 03:21:59 GMT\n" +
            "Server: lighttpd/1.4.35\r\n\r\n";

    /**
     * Same as header but without the Set-cookie line.
     */
    public static String headHeader = "HTTP/1.1 200 OK\n" +
            "Cache-Control: no-cache\n" +
            "Content-Type: text/xml; charset=utf-8\n" +
            "Content-Length: %length%\n" +
            "Date: Sat, 21 May 2016 03:21:59 GMT\n" +
            "Server: lighttpd/1.4.35\r\n\r\n";

    /**
     * Every line ends with CRLF. %type% is the MIME type, and %bytes% follows the word "bytes".
     * Example: "0-1023/4096" for the first 1024 bytes of a 4096-byte file, with %length% set to
     * 1024.
     */
    public static String openHeader = "HTTP/1.1 206 Partial Content\r\n" +
            "Cache-Control: no-cache\r\n" +
            "Content-Type: %type%\r\n" +
            "Content-Range: bytes %bytes%\r\n" +
            "Content-Length: %length%\r\n" +
            "Date: Sat, 21 May 2016 03:21:59 GMT\r\n" +
            "Server: lighttpd/1.4.35\r\n\r\n";

    /**
     * Has no placeholders, so the same success body is returned every time.
     */
    public static String loginXml = "<?xml version=\"1.0\" ?>\n" +
            "<root><security><pwdchk>\n" +
            "<errno>0</errno>\n" +
            "</pwdchk></security></root>";

    /**
     * The CPU type, clock and usage values are fixed text.
     */
    public static String cpuXml = "<?xml version=\"1.0\" ?>\n" +
            "<root><system><cpu>\n" +
            "<type>0</type>\n" +
            "<hz>0.00 MHz</hz>\n" +
            "<used>0.40 %</used>\n" +
            "<errno>0</errno>\n" +
            "</cpu></system></root>";

    /**
     * %item% takes zero or more rootItem blocks. Because each block ends with a newline, the
     * blocks stack line by line before the errno element.
     */
    public static String rootXml =
            "<?xml version=\"1.0\" ?>\n" +
                    "<root>\n" +
                    "<security>\n" +
                    "<dirlist>\n" +
                    "<user>admin</user>\n" +
                    "%item%" +
                    "<errno>0</errno>\n" +
                    "</dirlist>\n" +
                    "</security>\n" +
                    "</root>";

    /**
     * Only %name% and %path% vary. Access, label, filesystem and device are fixed for every entry.
     */
    public static String rootItem = "<item>\n" +
            "<name>%name%</name>\n" +
            "<path>%path%</path>\n" +
            "<limit>rw</limit>\n" +
            "<nicky>One</nicky>\n" +
            "<filesystem>ntfs</filesystem>\n" +
            "<dev>sda</dev>\n" +
            "</item>\n";

    /**
     * A WebDAV multistatus document in the DAV: namespace. The ns0 prefix it declares is used by
     * the dt attribute inside fileItem.
     */
    public static String fileXml =
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                    "<D:multistatus xmlns:D=\"DAV:\" xmlns:ns0=\"urn:uuid:c2f41010-65b3-11d1-a29f-00aa00c14882/\">\n" +
                    "%item%" +
                    "</D:multistatus>";

    /**
     * Every response marks itself as a collection, whatever the entry is. %time% should be in RFC
     * 1123 form to match the dt attribute, and %size% is the content length.
     */
    public static String fileItem = "<D:response>\n" +
            "<D:href>%path%</D:href>\n" +
            "<D:propstat>\n" +
            "<D:prop>\n" +
            "<D:getcontentlength>%size%</D:getcontentlength>\n" +
            "<D:getcontenttype>%type%</D:getcontenttype>\n" +
            "<D:getlastmodified ns0:dt=\"dateTime.rfc1123\">%time%</D:getlastmodified>\n" +
            "<D:resourcetype><D:collection/></D:resourcetype>\n" +
            "<D:user>root</D:user>\n" +
            "</D:prop>\n" +
            "<D:status>HTTP/1.1 200 OK</D:status>\n" +
            "</D:propstat>\n" +
            "</D:response>\n";

    /**
     * %num% is how many items are in this reply and %total% is the count of all matches, so the
     * two differ when a listing is split across requests.
     */
    public static String dlnaFileXml =
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                    "<root>\n" +
                    "<dlna>\n" +
                    "<GetBrower>\n" +
                    "%item%\n" +
                    "<NumberReturned>%num%</NumberReturned>\n" +
                    "<TotalMatches>%total%</TotalMatches>\n" +
                    "<errno>0</errno>\n" +
                    "</GetBrower>\n" +
                    "</dlna>\n" +
                    "</root>";
    /**
     * Unlike rootItem, this block has no trailing newline. The parent template adds one after
     * %item%, so several joined items run together on one line.
     */
    public static String dlnaFileItem = "<item>\n" +
            "<id>%id%</id>\n" +
            "<dtd>file</dtd>\n" +
            "<title>%name%</title>\n" +
            "<path>%path%</path>\n" +
            "<thumpath />\n" +
            "<date>%time%</date>\n" +
            "<size>%size%</size>\n" +
            "</item>";

    /**
     * %size% is the free-space value and %error% the error number.
     */
    public static String diskInfo = "<?xml version=\"1.0\"?>\n" +
            "<root><storage ><dirfreesize>\n" +
            "<size>%size%</size>\n" +
            "<errno>%error%</errno>\n" +
            "</dirfreesize></storage></root>";

    /**
     * Every field is a placeholder, so a caller must replace all six tokens, %status% through
     * %error%, for the reply to carry real values.
     */
    public static String transinfo = "<?xml version=\"1.0\"?>\n" +
            "<root>\n" +
            "<storage>\n" +
            "<transinfo>\n" +
            "<status>%status%</status>\n" +
            "<process>%process%</process>\n" +
            "<total>%total%</total>\n" +
            "<curl>%curl%</curl>\n" +
            "<speed>%speed%</speed>\n" +
            "<errno>%error%</errno>\n" +
            "</transinfo>\n" +
            "</storage>\n" +
            "</root>\n";

    public static String cancel = "<?xml version=\"1.0\"?>\n" +
            "<root>\n" +
            "<storage>\n" +
            "<canceltrans>\n" +
            "<errno>%error%</errno>\n" +
            "</canceltrans>\n" +
            "</storage>\n" +
            "</root>";

    /**
     * The tmpbyte element's token is written %tmbyte%, so substitution must use that exact
     * spelling.
     */
    public static String upinfo = "<?xml version=\"1.0\"?>\n" +
            "<root><storage><upfinfo>\n" +
            "<tmpstu>%tmpstu%</tmpstu>\n" +
            "<tmpbyte>%tmbyte%</tmpbyte>\n" +
            "<filestu>%filestu%</filestu>\n" +
            "<filebyte>%filebyte%</filebyte>\n" +
            "<errno>%error%</errno>\n" +
            "</upfinfo></storage></root>\n";

    /**
     * %fileexist% fills the fileflag element, and %filename% echoes the name that was tested.
     */
    public static String fileExist = "<?xml version=\"1.0\" ?>\n" +
            "<root><storage><test_file>\n" +
            "<filename>%filename%</filename>\n" +
            "<fileflag>%fileexist%</fileflag>\n" +
            "<errno>%error%</errno>\n" +
            "</test_file></storage></root>";
}
