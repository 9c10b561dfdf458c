// Stand-in for the RankPlat SDK's SaveDataUtil: where the data manager keeps its saved JSON.
package com.rank_plat.util;

import java.io.IOException;

public interface SaveDataUtil {
    /** The saved JSON, or null when nothing is saved yet. */
    String load();

    void save(String json) throws IOException;
}
