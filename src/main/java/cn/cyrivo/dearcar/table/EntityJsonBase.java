/*
 * Only content has a getter and setter; id has no accessors in this class.
 */
package cn.cyrivo.dearcar.table;

/**
 * 以一行 JSON 文本缓存接口数据的表；id 为自增主键
 */
public class EntityJsonBase {
	private int id;
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
