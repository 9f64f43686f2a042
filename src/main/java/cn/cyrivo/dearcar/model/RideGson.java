/*
 * Holds a response whose data is a list of RideDetail entries, each describing one ride offer by
 * start and end city and time, car brand, model, series and image, maximum lease, discounted rent
 * and an id. Every member is a plain field accessor with no logic.
 */
package cn.cyrivo.dearcar.model;

import java.util.List;

public class RideGson extends BaseGson {

    private List<RideDetail> data;

    public List<RideDetail> getData() {
        return data;
    }

    public void setData(List<RideDetail> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so instances are created through an enclosing RideGson.
     */
    public class RideDetail {
        private String beginCity;
        /**
         * Times are raw Strings; nothing here parses them or checks that beginTime comes before
         * endTime.
         */
        private String beginTime;
        private String brandName;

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

        public String getMaxLease() {
            return maxLease;
        }

        public void setMaxLease(String maxLease) {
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

        public String getYorcId() {
            return yorcId;
        }

        public void setYorcId(String yorcId) {
            this.yorcId = yorcId;
        }

        private String modelName;
        /**
         * Lease and rent values are Strings, so arithmetic or numeric sorting on them needs
         * parsing first; as text, "9" sorts after "10".
         */
        private String maxLease;
        private String carImg;
        private String seriesName;
        private String discountRent;
        private String endCity;
        private String endTime;
        /**
         * The id is a String as well, null until set.
         */
        private String yorcId;


    }
}
