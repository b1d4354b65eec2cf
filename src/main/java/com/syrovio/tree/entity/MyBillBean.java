/*
 * Holds one order-list reply: MyBillBean extends CommentBean and adds a data object whose list
 * holds the orders, and each order holds its own list of products. To read it, a caller goes
 * through getData().getList() and then calls getProduct() on each order. Every value, including
 * totals and counts, arrives and stays as a String, and nothing here parses or checks it. Any list
 * or field the reply leaves out stays null.
 */
package com.syrovio.tree.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The customer's orders, one page of them.
 */
public class MyBillBean extends CommentBean {

    /**
     * Null until a setter or a mapper fills it, so callers must check it before calling getList.
     */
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

        /**
         * Orders are kept in the order they were set and may be null or empty; nothing here pages
         * or sorts them.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One order with its products.
         */
        public static class ListBean implements Serializable {

            private String order_id;
            private String date_added;
            /**
             * The total is kept as text, so comparing or adding totals needs parsing first;
             * nothing here ties it to the sum of the product totals.
             */
            private String total;
            private String payment_method;
            /**
             * ProductBean is Serializable like this row, so an order can be Java-serialized with
             * its products as long as the list implementation is serializable; DataBean does not
             * declare Serializable.
             */
            private List<ProductBean> product;

            public String getOrder_id() {
                return order_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }

            public String getDate_added() {
                return date_added;
            }

            public void setDate_added(String date_added) {
                this.date_added = date_added;
            }

            public String getTotal() {
                return total;
            }

            public void setTotal(String total) {
                this.total = total;
            }

            public String getPayment_method() {
                return payment_method;
            }

            public void setPayment_method(String payment_method) {
                this.payment_method = payment_method;
            }

            public List<ProductBean> getProduct() {
                return product;
            }

            public void setProduct(List<ProductBean> product) {
                this.product = product;
            }

            /**
             * One product of an order.
             */
            public static class ProductBean implements Serializable {

                private String name;
                /**
                 * A count sent as text, like the other numbers in these rows.
                 */
                private String total_number;
                private String student;
                private String total;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getTotal_number() {
                    return total_number;
                }

                public void setTotal_number(String total_number) {
                    this.total_number = total_number;
                }

                public String getStudent() {
                    return student;
                }

                public void setStudent(String student) {
                    this.student = student;
                }

                public String getTotal() {
                    return total;
                }

                public void setTotal(String total) {
                    this.total = total;
                }
            }
        }
    }
}
