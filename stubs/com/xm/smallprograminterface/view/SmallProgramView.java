// Stand-in for the maker's interface module (not available here): receives the targets of a type.
package com.xm.smallprograminterface.view;

import java.util.ArrayList;
import java.util.HashMap;

public interface SmallProgramView {
    void addSmallProgram(HashMap<Integer, HashMap<String, String>> integerMap, ArrayList<Integer> positionList, int position);

    void onPositioning(String Positioning);
}
