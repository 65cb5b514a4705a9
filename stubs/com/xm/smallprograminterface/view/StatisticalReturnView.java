// Stand-in for the maker's interface module (not available here): the answer to a statistic.
package com.xm.smallprograminterface.view;

public interface StatisticalReturnView {
    void onSuccessStatistical(String success);

    void onErrorStatistical(String error);
}
