/*
 * Returns a path's last component without its final extension: "/a/b/report.v2.pdf" gives
 * "report.v2", and a name with no dot comes back whole.
 */
package com.welvidor.compress.UtilClass;

public class Utils {

    public static String removeExtension(String filePath) {
        String fileName;
        String lastSep = System.getProperty("file.separator");
        int index = filePath.lastIndexOf(lastSep);
        if ( index == -1 ) {
            fileName = filePath;
        } else {
            fileName = filePath.substring(index+1);
        }

        index = fileName.lastIndexOf(".");

        if ( index == -1 ) {
            return fileName;
        } else {
            return fileName.substring(0, index);
        }
    }
}
