package com.welvidor.compress.UtilClass;

public class Utils {

    /**
     * Keeps only the last path segment and cuts at its last dot: "/a/b/report.v2.pdf" →
     * "report.v2". A name without a dot is returned whole.
     */
    public static String removeExtension(String filePath) {
        String filePath1;
        String lastSep = System.getProperty("file.separator");
        int index = filePath.lastIndexOf(lastSep);
        if ( index == -1 ) {
            filePath1 = filePath;
        } else {
            filePath1 = filePath.substring(index+1);
        }

        index = filePath1.lastIndexOf(".");

        if ( index == -1 ) {
            return filePath1;
        } else {
            return filePath1.substring(0, index);
        }
    }
}
