package cn.cyrivo.dearcar.model;

/**
 * 短信验证码model
 */
public class CodeGson extends BaseGson {
	private CodeDetail data;

	public CodeDetail getData() {
		return data;
	}

	public class CodeDetail {
		private String validCode;

		public String getValidCode() {
			return validCode;
		}
	}
}
