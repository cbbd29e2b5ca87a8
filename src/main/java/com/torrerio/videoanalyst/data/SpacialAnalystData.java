/*
 * Holds one spatial analysis setting: a rule string, an expression, a geometry and an enabled
 * flag, all fixed at construction. It also holds a violation judgment rule, which is the only
 * field with a setter.
 */
package com.torrerio.videoanalyst.data;

import com.torrerio.data.Geometry;

public class SpacialAnalystData {
    private String analystRule = "";
    private String expression = "";
    private Geometry geometry = null;
    private boolean enable = false;

    /**
     * Defaults to INCLUDED because the constructor does not take a judgment rule; callers change
     * it afterwards through the setter.
     */
    private ViolationJudgmentRule violationJudgmentRule = ViolationJudgmentRule.INCLUDED;

    public SpacialAnalystData(String analystRule, String expression, Geometry geometry, boolean enable) {
        this.analystRule = analystRule;
        this.expression = expression;
        this.geometry = geometry;
        this.enable = enable;
    }

    public String getAnalystRule() {
        return analystRule;
    }

    public String getExpression() {
        return expression;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public boolean isEnable() {
        return enable;
    }

    public ViolationJudgmentRule getViolationJudgmentRule() {
        return violationJudgmentRule;
    }

    public void setViolationJudgmentRule(ViolationJudgmentRule violationJudgmentRule) {
        this.violationJudgmentRule = violationJudgmentRule;
    }
}
