package com.seltanex.soltefen.views.familytree.recommend;

import com.seltanex.soltefen.views.auth.loading.adapter.LoadingAppMemberAdapter;

/**
 * The babies an invitation shares with the user: avatar, name and age per row.
 */
public class FamilyRecommendAuthorizedToMeAdapter extends LoadingAppMemberAdapter {
}
