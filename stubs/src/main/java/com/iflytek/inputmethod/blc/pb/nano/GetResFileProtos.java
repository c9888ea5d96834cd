package com.iflytek.inputmethod.blc.pb.nano;

/**
 * Stand-in for the host's resource-list messages; the request layer stand-in carries them as JSON
 * with these field names.
 */
public class GetResFileProtos {
    public static class ResFileRequest {
        public CommonProtos.CommonRequest base;
        public String type;
        public String uptime;
    }

    public static class ResFileResponse {
        public ResCategory[] cat;
    }

    public static class ResCategory {
        public ResItem[] res;
    }

    public static class ResItem {
        public String linkUrl;
        public String backupLinkUrl;
        public String upTime;
        public String version;
    }
}
