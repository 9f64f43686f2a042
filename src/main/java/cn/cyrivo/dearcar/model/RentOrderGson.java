/*
 * Holds a response whose data is a list of RentOrderDetail entries, each giving one order's code
 * and type with the brand, model, series, picture and description of its car. Both levels are
 * plain stored fields with no logic.
 */
package cn.cyrivo.dearcar.model;

import java.util.List;

public class RentOrderGson extends BaseGson {
    private List<RentOrderDetail> data;

    public List<RentOrderDetail> getData() {
        return data;
    }

    public void setData(List<RentOrderDetail> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so an instance needs an enclosing RentOrderGson to be created.
     */
    public class RentOrderDetail {

        private String brandName;
        private String modelName;

        public String getCarDesc() {
            return carDesc;
        }

        public void setCarDesc(String carDesc) {
            this.carDesc = carDesc;
        }

        private String carDesc;
        /**
         * Order code and type are Strings with no format check, and both read null until set.
         */
        private String yoboCode;

        public String getYoboCode() {
            return yoboCode;
        }

        public void setYoboCode(String yoboCode) {
            this.yoboCode = yoboCode;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public String getCarPic() {
            return carPic;
        }

        public void setCarPic(String carPic) {
            this.carPic = carPic;
        }

        public String getSeriesName() {
            return seriesName;
        }

        public void setSeriesName(String seriesName) {
            this.seriesName = seriesName;
        }

        public String getYoboType() {
            return yoboType;
        }

        public void setYoboType(String yoboType) {
            this.yoboType = yoboType;
        }

        private String carPic;
        private String seriesName;
        private String yoboType;


    }
}
