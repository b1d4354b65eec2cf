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
         * One product; areas lists the centres it is offered at.
         */
        public static class ListBean {

            private String product_id;
            private String name;
            private String image;
            private String bgcolor;
            private String category_cn_name;
            private String category_en_name;
            private String href;
            private List<AreasBean> areas;

            public String getProduct_id() {
                return product_id;
            }

            public void setProduct_id(String product_id) {
                this.product_id = product_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getBgcolor() {
                return bgcolor;
            }

            public void setBgcolor(String bgcolor) {
                this.bgcolor = bgcolor;
            }

            public String getCategory_cn_name() {
                return category_cn_name;
            }

            public void setCategory_cn_name(String category_cn_name) {
                this.category_cn_name = category_cn_name;
            }

            public String getCategory_en_name() {
                return category_en_name;
            }

            public void setCategory_en_name(String category_en_name) {
                this.category_en_name = category_en_name;
            }

            public String getHref() {
                return href;
            }

            public void setHref(String href) {
                this.href = href;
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
