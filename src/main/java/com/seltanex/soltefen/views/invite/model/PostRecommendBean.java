package com.seltanex.soltefen.views.invite.model;

/**
 * JSON body of PUT family_relations/refresh answering a recommendation.
 */
public class PostRecommendBean {
    public String op;
    public String user_id;
    public String with_user_id;
    public FamilyRelation family_relation;

    public static class FamilyRelation {
        public String status;
        public String relation;
    }
}
