/*
 * Extends CommentBean with a list of dated entries, and each entry pairs a book_date string with a
 * color string. Every field is a plain getter and setter pair, and book_dates stays null until
 * setBook_dates is called.
 */
package com.syrovio.tree.entity;

import java.util.List;

public class BookDatesBean extends CommentBean {

    private List<BookDatesBeanX> book_dates;

    public List<BookDatesBeanX> getBook_dates() {
        return book_dates;
    }

    public void setBook_dates(List<BookDatesBeanX> book_dates) {
        this.book_dates = book_dates;
    }

    public static class BookDatesBeanX {

        private String book_date;
        private String color;

        public String getBook_date() {
            return book_date;
        }

        public void setBook_date(String book_date) {
            this.book_date = book_date;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }
}
