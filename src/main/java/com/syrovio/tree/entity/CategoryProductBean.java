/*
 * Wraps one product list under data beside CommentBean's status and msg. Each item inherits the
 * home page card's name, image, colour, category names and href, so the same setters fill it and
 * code written for the card can show it, and it adds an id and its centres.
 */
package com.syrovio.tree.entity;

import java.util.List;

/**
 * Products of a category, one page of them.
 */
public class CategoryProductBean extends CommentBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Container of the returned list.
     */
    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One product: the home page's product card with its id and the centres it is offered at.
         */
        public static class ListBean extends HomeBean.LatestProductBean.ListBeanX {

            /**
             * The product's id, which the inherited card does not have.
             */
            private String product_id;
            /**
             * Null when the reply lists no centres; each entry pairs an area id with the name
             * shown for it.
             */
            private List<AreasBean> areas;

            public String getProduct_id() {
                return product_id;
            }

            public void setProduct_id(String product_id) {
                this.product_id = product_id;
            }

            public List<AreasBean> getAreas() {
                return areas;
            }

            public void setAreas(List<AreasBean> areas) {
                this.areas = areas;
            }

            /**
             * A centre offering the product.
             */
            public static class AreasBean {

                private String area_id;
                private String area_name;

                public String getArea_id() {
                    return area_id;
                }

                public void setArea_id(String area_id) {
                    this.area_id = area_id;
                }

                public String getArea_name() {
                    return area_name;
                }

                public void setArea_name(String area_name) {
                    this.area_name = area_name;
                }
            }
        }
    }
}
