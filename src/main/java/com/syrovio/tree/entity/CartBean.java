/*
 * Wraps the cart under data beside CommentBean's status and msg; the counts, total and items are
 * filled through the setters, and every amount except number stays a string.
 */
package com.syrovio.tree.entity;

import java.util.List;

/**
 * The cart: counts, total and the items.
 */
public class CartBean extends CommentBean {

    /**
     * Null until set, so a reply without data leaves getData() null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Cart content; number counts all items.
     */
    public static class DataBean {

        /**
         * The only count held as an int; it stays 0 when the key is absent.
         */
        private int number;
        /**
         * Course and match counts are strings and need parsing before any arithmetic.
         */
        private String course_number;
        private String match_number;
        /**
         * Kept as the text sent; turning it into a number is left to the caller, and a non-numeric
         * value makes parsing fail.
         */
        private String total;
        private List<ProductsBean> products;

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getCourse_number() {
            return course_number;
        }

        public void setCourse_number(String course_number) {
            this.course_number = course_number;
        }

        public String getMatch_number() {
            return match_number;
        }

        public void setMatch_number(String match_number) {
            this.match_number = match_number;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }

        public void setProducts(List<ProductsBean> products) {
            this.products = products;
        }

        /**
         * One cart item; quantity is a numeric string.
         */
        public static class ProductsBean {

            /**
             * Identifies the cart row itself, apart from the product's name.
             */
            private String cart_id;
            private String name;
            private String student;
            private String price;
            /**
             * e.g. "2" must go through Integer.parseInt before adding or comparing; a blank or
             * null string makes that call throw.
             */
            private String quantity;
            private String thumb;

            public String getCart_id() {
                return cart_id;
            }

            public void setCart_id(String cart_id) {
                this.cart_id = cart_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getStudent() {
                return student;
            }

            public void setStudent(String student) {
                this.student = student;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getQuantity() {
                return quantity;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }
        }
    }
}
