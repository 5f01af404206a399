/*
 * A plain holder for one report's fields; the request type defaults to "1".
 */
package cn.renvenia.updatetool;

import java.util.ArrayList;

public final class ReportData {
    String type;
    String requestType = "1";
    String label;
    ArrayList<String> ids;
    String detail;
    int idType;
    String versionCode=null;
    String versionName=null;
}
