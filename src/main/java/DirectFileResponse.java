/**
 * 直连文件提交响应对象.
 */
public class DirectFileResponse {

    /**
     * 处理结果代码, 100 表示成功.
     */
    private    String    processCode;
    /**
     * xbrl文件提交成功返回的句柄.
     */
    private    String    handle;


    /**
     * processCode is a string, and the field note gives 100 as success, so callers compare it with
     * the text "100" rather than a number.
     */
    public String getProcessCode()                {        return processCode;                }
    public void setProcessCode(String processCode) {        this.processCode = processCode;    }

    /**
     * handle stays null until setHandle is called; the field note says it is returned only after a
     * successful xbrl file submission.
     */
    public String getHandle()                {        return handle;                }
    public void setHandle(String handle) {        this.handle = handle;    }

}
