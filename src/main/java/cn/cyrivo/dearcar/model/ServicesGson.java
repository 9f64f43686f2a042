/*
 * Carries a price breakdown as one data object. ServicesGson adds a data field to BaseGson, and
 * ServicesDetail keeps unit costs, totals and a few text fields, each behind a getter and setter.
 * Values are stored and returned exactly as given. No total is derived from its parts here, so
 * whoever fills the object must keep the totals consistent with their inputs.
 */
package cn.cyrivo.dearcar.model;

public class ServicesGson extends BaseGson {
	/**
	 * Null until setData is called or the field is filled another way.
	 */
	private ServicesDetail data;

	public ServicesDetail getData() {
		return data;
	}

	public void setData(ServicesDetail mData) {
		this.data = mData;
	}

	/**
	 * A non-static inner class, so each instance is tied to an enclosing ServicesGson. Unlike
	 * RideOrdainDetail, it does not declare Serializable.
	 */
	public class ServicesDetail {
		
		private String holidayStr;
		/**
		 * authorizationCost is the one cost kept as a String. Every other field ending in Cost is
		 * an int that reads 0 when never set.
		 */
		private String authorizationCost;
		private int diffaddrCost;
		private int timeoutCost;
		private int hourCost;
		private int dayCost;
		private int takeCost;
		private int sendCost;
		private int diffstoreCost;
		private int insuranceCost;
		private int proceduresCost;
		private int totalTimeoutCost;
		/**
		 * Four totals come in pairs: insurance, day, child and timeout each have an int Cost field
		 * and a String Str field. Each setter updates only one field of its pair, so both must be
		 * set for the pair to stay in step.
		 */
		private String totalInsuStr;
		private int totalInsuCost;
		private int totalChildCost;
		private int totalDayCost;
		private String totalDayStr;
		private String totalChildStr;
		/**
		 * lease and outHour are plain int counts; nothing here rejects negative values.
		 */
		private int lease;
		private int avgCost;
		private int outHour;
		private String totalTimeoutStr;
		
		public String getTotalTimeoutStr() {
			return totalTimeoutStr;
		}

		public void setTotalTimeoutStr(String totalTimeoutStr) {
			this.totalTimeoutStr = totalTimeoutStr;
		}

		public String getHolidayStr() {
			return holidayStr;
		}

		public void setHolidayStr(String holidayStr) {
			this.holidayStr = holidayStr;
		}

		public String getAuthorizationCost() {
			return authorizationCost;
		}

		public void setAuthorizationCost(String authorizationCost) {
			this.authorizationCost = authorizationCost;
		}

		public int getDiffaddrCost() {
			return diffaddrCost;
		}

		public String getTotalDayStr() {
			return totalDayStr;
		}

		public void setTotalDayStr(String totalDayStr) {
			this.totalDayStr = totalDayStr;
		}

		public void setDiffaddrCost(int diffaddrCost) {
			this.diffaddrCost = diffaddrCost;
		}

		public int getTimeoutCost() {
			return timeoutCost;
		}

		public void setTimeoutCost(int timeoutCost) {
			this.timeoutCost = timeoutCost;
		}

		public int getHourCost() {
			return hourCost;
		}

		public void setHourCost(int hourCost) {
			this.hourCost = hourCost;
		}

		public int getDayCost() {
			return dayCost;
		}

		public void setDayCost(int dayCost) {
			this.dayCost = dayCost;
		}

		public int getTakeCost() {
			return takeCost;
		}

		public void setTakeCost(int takeCost) {
			this.takeCost = takeCost;
		}

		public int getSendCost() {
			return sendCost;
		}

		public void setSendCost(int sendCost) {
			this.sendCost = sendCost;
		}

		public int getDiffstoreCost() {
			return diffstoreCost;
		}

		public void setDiffstoreCost(int diffstoreCost) {
			this.diffstoreCost = diffstoreCost;
		}

		public int getInsuranceCost() {
			return insuranceCost;
		}

		public void setInsuranceCost(int insuranceCost) {
			this.insuranceCost = insuranceCost;
		}

		public int getProceduresCost() {
			return proceduresCost;
		}

		public void setProceduresCost(int proceduresCost) {
			this.proceduresCost = proceduresCost;
		}

		public String getTotalInsuStr() {
			return totalInsuStr;
		}

		public void setTotalInsuStr(String totalInsuStr) {
			this.totalInsuStr = totalInsuStr;
		}

		public int getTotalInsuCost() {
			return totalInsuCost;
		}

		public void setTotalInsuCost(int totalInsuCost) {
			this.totalInsuCost = totalInsuCost;
		}

		public int getTotalChildCost() {
			return totalChildCost;
		}

		public void setTotalChildCost(int totalChildCost) {
			this.totalChildCost = totalChildCost;
		}

		public int getTotalDayCost() {
			return totalDayCost;
		}

		public void setTotalDayCost(int totalDayCost) {
			this.totalDayCost = totalDayCost;
		}

		public int getLease() {
			return lease;
		}

		public void setLease(int lease) {
			this.lease = lease;
		}

		public int getAvgCost() {
			return avgCost;
		}

		public void setAvgCost(int avgCost) {
			this.avgCost = avgCost;
		}

		public int getOutHour() {
			return outHour;
		}

		public void setOutHour(int outHour) {
			this.outHour = outHour;
		}

		public int getTotalTimeoutCost() {
			return totalTimeoutCost;
		}

		public void setTotalTimeoutCost(int totalTimeoutCost) {
			this.totalTimeoutCost = totalTimeoutCost;
		}

		public String getTotalChildStr() {
			return totalChildStr;
		}

		public void setTotalChildStr(String totalChildStr) {
			this.totalChildStr = totalChildStr;
		}
		
	}

}
