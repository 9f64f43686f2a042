/*
 * Holds a response whose data is a list of RentCarDetail entries, each describing one car series
 * by brand, series, level, picture, a hot flag and a minimum and maximum cost. The class only
 * stores and returns the list it is given, so data stays null until set.
 */
package cn.cyrivo.dearcar.model;

import java.util.List;

public class RentCarGson extends BaseGson {

    private List<RentCarDetail> data;

    public List<RentCarDetail> getData() {
        return data;
    }

    public void setData(List<RentCarDetail> data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing RentCarGson and must be
     * created through one, as in outer.new RentCarDetail().
     */
    public class RentCarDetail {
        private String brandCode;

        public String getMinCost() {
            return minCost;
        }

        public void setMinCost(String minCost) {
            this.minCost = minCost;
        }

        public int getIsHotCar() {
            return isHotCar;
        }

        public void setIsHotCar(int isHotCar) {
            this.isHotCar = isHotCar;
        }

        /**
         * Primitive, so an entry that never has this value set reads 0 rather than null.
         */
        private int isHotCar;
        private String brandName;

        public String getSeriesPic() {
            return seriesPic;
        }

        public void setSeriesPic(String seriesPic) {
            this.seriesPic = seriesPic;
        }

        /**
         * Costs are Strings, so comparing them without parsing orders them as text: "99" sorts
         * after "100".
         */
        private String minCost;

        public String getSeriesName() {
            return seriesName;
        }

        public void setSeriesName(String seriesName) {
            this.seriesName = seriesName;
        }

        private String seriesPic;

        public String getBrandCode() {
            return brandCode;
        }

        public void setBrandCode(String brandCode) {
            this.brandCode = brandCode;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        private String seriesName;

        public String getSeriesCode() {
            return seriesCode;
        }

        public void setSeriesCode(String seriesCode) {
            this.seriesCode = seriesCode;
        }

        private String levelName;

        public String getMaxCost() {
            return maxCost;
        }

        public void setMaxCost(String maxCost) {
            this.maxCost = maxCost;
        }

        private String seriesCode;
        private String maxCost;

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

    }
}
