/*
 * Gson target for the home banner reply. Beyond the common BaseGson fields, it holds a list of
 * banners, each with a picture address, a title and content text.
 */
package cn.cyrivo.dearcar.model;

import java.util.List;

/**
 * 首页广告model
 */
public class BannerGson extends BaseGson {
	private List<BannerDataGson> data;

	public List<BannerDataGson> getData() {
		return data;
	}

	public class BannerDataGson {
		private String bannerPic;
		private String title;
		private String content;

		public String getBannerPic() {
			return bannerPic;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}
	}
}
