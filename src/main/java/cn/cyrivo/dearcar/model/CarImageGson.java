/*
 * Holds a list of image entries, each with a full image URL and a small image string, through
 * plain getters and setters.
 */
package cn.cyrivo.dearcar.model;

import java.util.List;

/**
 * 汽车图片model
 */
public class CarImageGson extends BaseGson {

	/**
	 * Null until set; an empty list means no images.
	 */
	private List<CarImageDetail> data;

	public class CarImageDetail {

		private String imageUrl;
		private String smallImg;

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getSmallImg() {
			return smallImg;
		}

		public void setSmallImg(String smallImg) {
			this.smallImg = smallImg;
		}
	}

	public List<CarImageDetail> getData() {
		return data;
	}

	public void setData(List<CarImageDetail> data) {
		this.data = data;
	}
}
