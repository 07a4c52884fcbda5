package com.hlcjr.base.net.response;

import java.util.List;

/**
 * A paged reply: the total count of rows and the rows of this page.
 */
public interface PageTotalParams<T> {
    String getPageTotal();

    List<T> getList();
}
