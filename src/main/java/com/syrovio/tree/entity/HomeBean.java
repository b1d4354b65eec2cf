/*
 * Collects the three home page sections: banners as a direct list, products and portfolio entries
 * each wrapped in an object with a list field. The product card type is also the base of
 * CategoryProductBean's items, so a field added to it reaches both screens. Every list is null
 * until set.
 */
package com.syrovio.tree.entity;

import java.util.List;

/**
 * Home page reply: banners, latest products and student portfolio entries.
 */
public class HomeBean extends CommentBean {

    /**
     * A plain list, unlike the two wrapped sections below.
     */
    private List<BannerBean> banner;
    /**
     * An object whose list holds the cards, so the cards sit one level deeper than the banners.
     */
    private LatestProductBean latest_product;
    private StudentPortfolidBean student_portfolid;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public LatestProductBean getLatest_product() {
        return latest_product;
    }

    public void setLatest_product(LatestProductBean latest_product) {
        this.latest_product = latest_product;
    }

    public StudentPortfolidBean getStudent_portfolid() {
        return student_portfolid;
    }

    public void setStudent_portfolid(StudentPortfolidBean student_portfolid) {
        this.student_portfolid = student_portfolid;
    }

    /**
     * One banner image url.
     */
    public static class BannerBean {

        private String image;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

    /**
     * Latest products.
     */
    public static class LatestProductBean {

        private List<ListBeanX> list;

        public List<ListBeanX> getList() {
            return list;
        }

        public void setList(List<ListBeanX> list) {
            this.list = list;
        }

        /**
         * One product card; bgcolor is a #RRGGBB colour and href the detail page.
         */
        public static class ListBeanX {

            private String name;
            private String image;
            /**
             * A colour string such as #FF8800; turning it into a colour value is left to the
             * caller.
             */
            private String bgcolor;
            private String category_cn_name;
            private String category_en_name;
            /**
             * Kept as the string sent; opening it is left to the caller.
             */
            private String href;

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
        }
    }

    /**
     * Student portfolio entries.
     */
    public static class StudentPortfolidBean {

        /**
         * Null until set.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One portfolio image with its tag (tag_color is #RRGGBB) and product name.
         */
        public static class ListBean {

            private String image;
            private String tag;
            /**
             * e.g. #33AA55, in the same form as bgcolor on the product card; the tag text and its
             * colour travel as separate strings.
             */
            private String tag_color;
            /**
             * The product is named as text, not linked by an id.
             */
            private String product;

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public String getTag_color() {
                return tag_color;
            }

            public void setTag_color(String tag_color) {
                this.tag_color = tag_color;
            }

            public String getProduct() {
                return product;
            }

            public void setProduct(String product) {
                this.product = product;
            }
        }
    }
}
