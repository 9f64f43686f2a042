/*
 * Holds the details of one car order as a response payload. RideOrdainGson adds a single data
 * field to whatever BaseGson carries, and the inner RideOrdainDetail stores the order's car,
 * store, city, time and rent values, each behind a getter and setter pair. Nothing is computed or
 * checked here: each getter returns exactly the last value stored in its field, and no setter
 * validates or converts what it is given.
 */
package cn.cyrivo.dearcar.model;

import java.io.Serializable;

public class RideOrdainGson extends BaseGson {
	/**
	 * Null until setData runs or the field is filled another way, so callers of getData must
	 * handle null.
	 */
	private RideOrdainDetail data;

	public RideOrdainDetail getData() {
		return data;
	}

	public void setData(RideOrdainDetail mData) {
		this.data = mData;
	}

	/**
	 * A non-static inner class, so each instance belongs to an enclosing RideOrdainGson. Unlike
	 * ServicesDetail and SpecialsDetail, it declares Serializable.
	 */
	public class RideOrdainDetail implements Serializable{
		private String carNumber;
		
		/**
		 * The only field with an initializer: it reads "W" until setYoroType replaces it. Every
		 * other String field starts as null, and the int fields start as 0.
		 */
		private String yoroType="W";
		private String yoroCode;
		/**
		 * ybmrId and maxLease are ints, so an unset value reads as 0, never null. Callers cannot
		 * tell "missing" from a real zero.
		 */
		private int ybmrId;
		private String takeTime;
		private String alsoTime;
		private String beginCity;
		private String modelName;
		
		/**
		 * Rent amounts, like discountRent and authorizationCost, are kept as text. Parse them
		 * before doing arithmetic on them or comparing them as numbers.
		 */
		private String nomalRent;
		private String takeStore;
		private String alsoStore;
		private String takeCode;
		private String alsoCode;
		/**
		 * maxKm is a String while maxLease is an int, so callers have to handle these two limits
		 * differently.
		 */
		private String maxKm;
		private int maxLease;
		private String carImg;
		private String seriesName;
		private String discountRent;
		private String beginTime;
		private String endCity;
		private String endTime;
		private String brandName;
		private String carDesc;
		private String authorizationCost;

		public String getCarNumber() {
			return carNumber;
		}

		public void setCarNumber(String carNumber) {
			this.carNumber = carNumber;
		}

		public String getYoroType() {
			return yoroType;
		}

		public void setYoroType(String yoroType) {
			this.yoroType = yoroType;
		}

		public String getYoroCode() {
			return yoroCode;
		}

		public void setYoroCode(String yoroCode) {
			this.yoroCode = yoroCode;
		}

		public int getYbmrId() {
			return ybmrId;
		}

		public void setYbmrId(int ybmrId) {
			this.ybmrId = ybmrId;
		}

		public String getTakeTime() {
			return takeTime;
		}

		public void setTakeTime(String takeTime) {
			this.takeTime = takeTime;
		}

		public String getAlsoTime() {
			return alsoTime;
		}

		public void setAlsoTime(String alsoTime) {
			this.alsoTime = alsoTime;
		}

		public String getBeginCity() {
			return beginCity;
		}

		public void setBeginCity(String beginCity) {
			this.beginCity = beginCity;
		}

		public String getModelName() {
			return modelName;
		}

		public void setModelName(String modelName) {
			this.modelName = modelName;
		}

		public String getNomalRent() {
			return nomalRent;
		}

		public void setNomalRent(String nomalRent) {
			this.nomalRent = nomalRent;
		}

		public String getTakeStore() {
			return takeStore;
		}

		public void setTakeStore(String takeStore) {
			this.takeStore = takeStore;
		}

		public String getAlsoStore() {
			return alsoStore;
		}

		public void setAlsoStore(String alsoStore) {
			this.alsoStore = alsoStore;
		}

		public String getTakeCode() {
			return takeCode;
		}

		public void setTakeCode(String takeCode) {
			this.takeCode = takeCode;
		}

		public String getAlsoCode() {
			return alsoCode;
		}

		public void setAlsoCode(String alsoCode) {
			this.alsoCode = alsoCode;
		}

		public String getMaxKm() {
			return maxKm;
		}

		public void setMaxKm(String maxKm) {
			this.maxKm = maxKm;
		}

		public int getMaxLease() {
			return maxLease;
		}

		public void setMaxLease(int maxLease) {
			this.maxLease = maxLease;
		}

		public String getCarImg() {
			return carImg;
		}

		public void setCarImg(String carImg) {
			this.carImg = carImg;
		}

		public String getSeriesName() {
			return seriesName;
		}

		public void setSeriesName(String seriesName) {
			this.seriesName = seriesName;
		}

		public String getDiscountRent() {
			return discountRent;
		}

		public void setDiscountRent(String discountRent) {
			this.discountRent = discountRent;
		}

		public String getBeginTime() {
			return beginTime;
		}

		public void setBeginTime(String beginTime) {
			this.beginTime = beginTime;
		}

		public String getEndCity() {
			return endCity;
		}

		public void setEndCity(String endCity) {
			this.endCity = endCity;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getBrandName() {
			return brandName;
		}

		public void setBrandName(String brandName) {
			this.brandName = brandName;
		}

		public String getCarDesc() {
			return carDesc;
		}

		public void setCarDesc(String carDesc) {
			this.carDesc = carDesc;
		}

		public String getAuthorizationCost() {
			return authorizationCost;
		}

		public void setAuthorizationCost(String authorizationCost) {
			this.authorizationCost = authorizationCost;
		}

	}
}
