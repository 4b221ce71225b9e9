package cn.renrarel.ds;

/** A row of the spotlight ranking: the spotlight's RecommendUser under the name SpotlightMeAct uses. */
public class SpotlightItem extends RecommendUser {
}
