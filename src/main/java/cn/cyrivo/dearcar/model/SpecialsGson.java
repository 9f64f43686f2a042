/*
 * Holds a list of offer entries. SpecialsGson adds a data list to BaseGson, and each
 * SpecialsDetail keeps an id, a picture, a name, two cost strings and a validity string.
 */
package cn.cyrivo.dearcar.model;

import java.util.List;

public class SpecialsGson extends BaseGson {
	/**
	 * Null, not an empty list, until setData is called. The list passed in is stored by reference,
	 * so later changes to it show through getData.
	 */
	private List<SpecialsDetail> data;

	public List<SpecialsDetail> getData() {
		return data;
	}

	public void setData(List<SpecialsDetail> mData) {
		this.data = mData;
	}

	public class SpecialsDetail {
		private int ybsoId;

		private String carPic;
		private String carName;
		/**
		 * Both costs are text, so parse them before comparing or subtracting.
		 */
		private String carCost;
		private String specailCost;
		
		
		private String validity;

		public int getYbsoId() {
			return ybsoId;
		}

		public void setYbsoId(int ybsoId) {
			this.ybsoId = ybsoId;
		}

		public String getCarPic() {
			return carPic;
		}

		public void setCarPic(String carPic) {
			this.carPic = carPic;
		}

		public String getValidity() {
			return validity;
		}

		public void setValidity(String validity) {
			this.validity = validity;
		}

		public String getCarName() {
			return carName;
		}

		public void setCarName(String carName) {
			this.carName = carName;
		}

		public String getCarCost() {
			return carCost;
		}

		public void setCarCost(String carCost) {
			this.carCost = carCost;
		}

		public String getSpecailCost() {
			return specailCost;
		}

		public void setSpecailCost(String specailCost) {
			this.specailCost = specailCost;
		}

	}

}
