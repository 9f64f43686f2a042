/*
 * Wraps a single RideCarOrderDetail as data, which pairs a count string with a list of
 * RideOrdainGson.RideOrdainDetail entries.
 */
package cn.cyrivo.dearcar.model;

import java.util.List;

public class RideCarOrderGson extends BaseGson {

    private RideCarOrderDetail data;

    public RideCarOrderDetail getData() {
        return data;
    }

    public void setData(RideCarOrderDetail data) {
        this.data = data;
    }

    public class RideCarOrderDetail {
        /**
         * The count is separate text, not derived from list.size(), so the two can disagree.
         */
        private String count;
        private List<RideOrdainGson.RideOrdainDetail> list;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public List<RideOrdainGson.RideOrdainDetail> getList() {
            return list;
        }

        public void setList(List<RideOrdainGson.RideOrdainDetail> list) {
            this.list = list;
        }
    }
}
