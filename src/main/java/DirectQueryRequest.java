/*
 * Collects the handles returned by file submission; fastjson serializes the list as a JSON array
 * named handle.
 */
import java.util.ArrayList;
import java.util.List;

/**
 * 查询请求对象.
 */
public class DirectQueryRequest {

    /**
     * xbrl文件提交成功返回的句柄.
     */
    private    List<String>    handle = new ArrayList<String>();


	public List<String> getHandle() {
		return handle;
	}
	
	public void addHandle(String handle) { 
		this.handle.add(handle);
	}
}
