/*
 * Holds one eagerly built data manager for the ranking library, set up to persist its data through
 * a storage helper at the given directory and file.
 */
package jp.co.velsavex.ChineseFood.rankplat;

import com.rank_plat.util.RankPlatDataBaseManager;
import com.rank_plat.util.SaveDataUtil;
import com.rank_plat.util.SaveStorageUtil;

public class RankPlatDataManager extends RankPlatDataBaseManager {

    /**
     * Created when the class loads, so getInstance never returns null and never builds a second
     * manager.
     */
    private static final RankPlatDataManager instance = new RankPlatDataManager();

    private RankPlatDataManager() {
        final SaveDataUtil saveDataUtil =  new SaveStorageUtil(
                "jp.co.velsavex.ChineseFood/data", "save.json");
        this.setSaveDataUtil(saveDataUtil);
    }

    /**
     * インスタンスを取得する。
     * 
     * @return インスタンス
     */
    public synchronized static RankPlatDataManager getInstance() {
        return instance;
    }

}
