/**
 * 直连文件提交请求对象.
 */
public class DirectFileRequest {

    /**
     * 基金管理人代码.
     */
    private    String    entityCode;
    /**
     * 报告期止日.
     */
    private    String    reportEndDate;
    /**
     * 报告类型代码.
     */
    private    String    reportType;
    /**
     * xbrl文件名.
     */
    private    String    xbrlFileName;
    /**
     * xbrl文件二进制内容的 base64 字符串.
     */
    private    String    body;
    /**
     * xbrl文件二进制内容的校验值.
     */
    private    String    checksum;


    /**
     * fastjson builds the JSON keys from these getter names, so renaming an accessor changes the
     * field name sent to the server.
     */
    public String getEntityCode()                {        return entityCode;                }
    public void setEntityCode(String entityCode) {        this.entityCode = entityCode;    }

    /**
     * Kept as text; DirectTest passes a year-month-day string that must match the one embedded in
     * xbrlFileName.
     */
    public String getReportEndDate()                {        return reportEndDate;            }
    public void setReportEndDate(String reportEndDate) {
        this.reportEndDate = reportEndDate;
    }

    public String getReportType()                {        return reportType;                }
    public void setReportType(String reportType) {        this.reportType = reportType;    }

    /**
     * Sent separately from the local file path; as DirectTest builds it, the name embeds the
     * entity code, report type and report end date.
     */
    public String getXbrlFileName()                {        return xbrlFileName;            }
    public void setXbrlFileName(String xbrlFileName) {
        this.xbrlFileName = xbrlFileName;
    }

    /**
     * Holds the whole file as Base64 text, four characters for every three bytes, so the JSON is
     * about a third larger than the file.
     */
    public String getBody()                {        return body;            }
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Not a plain digest: DirectTest stores the SM2-encrypted form of the SM3 hex of the raw file
     * bytes.
     */
    public String getChecksum()                {        return checksum;            }
    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

}
