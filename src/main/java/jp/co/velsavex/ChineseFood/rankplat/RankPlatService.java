/*
 * Plugs the app's single ranking data manager into the library's base service, which
 * RankingDialogFragment starts.
 */
package jp.co.velsavex.ChineseFood.rankplat;

import com.rank_plat.service.RankPlatBaseService;
import com.rank_plat.util.RankPlatDataBaseManager;

public class RankPlatService extends RankPlatBaseService {

	@Override
	public RankPlatDataBaseManager getRankPlatDataManager() {
		return RankPlatDataManager.getInstance();
	}

}
