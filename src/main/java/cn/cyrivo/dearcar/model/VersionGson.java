/*
 * Update-check response: data holds the version name, download URL, description and a type flag,
 * all read through getters only.
 */
package cn.cyrivo.dearcar.model;

/**
 * 版本信息model；versionType 为 "0" 时强制更新
 */
public class VersionGson extends BaseGson {
	private VersionDetail data;

	public VersionDetail getData() {
		return data;
	}

	public class VersionDetail {
		private String versionName;
		private String versionUrl;
		private String versionDesc;
		/**
		 * A string, not a number, so callers compare it as text.
		 */
		private String versionType;

		public String getVersionName() {
			return versionName;
		}

		public String getVersionUrl() {
			return versionUrl;
		}

		public String getVersionDesc() {
			return versionDesc;
		}

		public String getVersionType() {
			return versionType;
		}
	}
}
