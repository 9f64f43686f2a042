/*
 * Wraps one car's basic parameters in a single data object. All of its fields are strings: the
 * firm, model, colour, structure, level, engine and variable names, plus the brief description,
 * cost, oil kind and size. Each field has a plain get/set pair with no checks, and any field left
 * unset reads as null.
 */
package cn.cyrivo.dearcar.model;

/**
 *  基本参数
 */
public class BasicParameterGson extends BaseGson {

	/**
	 * Null until set, so callers must check it before reading the detail fields.
	 */
	private BasicParameteDetail data;

	/**
	 * A non-static inner class, so creating it with new needs an enclosing BasicParameterGson
	 * instance.
	 */
	public class BasicParameteDetail {

		private String briefDescription;
		private String firmName;
		private String modelName;
		private String colorName;
		private String carStructure;
		private String levelName;
		private String engineName;
		/**
		 * Kept as text, so any arithmetic on the cost needs parsing by the caller.
		 */
		private String firmCost;
		private String variableName;
		private String carOil;// 汽油种类
		private String carSize;

		public String getColorName() {
			return colorName;
		}

		public void setColorName(String colorName) {
			this.colorName = colorName;
		}

		public String getCarOil() {
			return carOil;
		}

		public void setCarOil(String carOil) {
			this.carOil = carOil;
		}

		public String getModelName() {
			return modelName;
		}

		public void setModelName(String modelName) {
			this.modelName = modelName;
		}

		public String getFirmName() {
			return firmName;
		}

		public void setFirmName(String firmName) {
			this.firmName = firmName;
		}

		public String getBriefDescription() {
			return briefDescription;
		}

		public void setBriefDescription(String briefDescription) {
			this.briefDescription = briefDescription;
		}

		public String getVariableName() {
			return variableName;
		}

		public void setVariableName(String variableName) {
			this.variableName = variableName;
		}

		public String getCarStructure() {
			return carStructure;
		}

		public void setCarStructure(String carStructure) {
			this.carStructure = carStructure;
		}

		public String getLevelName() {
			return levelName;
		}

		public void setLevelName(String levelName) {
			this.levelName = levelName;
		}

		public String getEngineName() {
			return engineName;
		}

		public void setEngineName(String engineName) {
			this.engineName = engineName;
		}

		public String getFirmCost() {
			return firmCost;
		}

		public void setFirmCost(String firmCost) {
			this.firmCost = firmCost;
		}

		public String getCarSize() {
			return carSize;
		}

		public void setCarSize(String carSize) {
			this.carSize = carSize;
		}
	}

	public BasicParameteDetail getData() {
		return data;
	}

	public void setData(BasicParameteDetail data) {
		this.data = data;
	}
}
