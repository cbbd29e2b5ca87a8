/*
 * Two constants that choose which side of a region's boundary decides a violation.
 */
package com.torrerio.videoanalyst.data;

/**
 * 违规判断规则：目标在区域内违规，或目标不在区域内违规
 */
public enum ViolationJudgmentRule {
    INCLUDED,
    NOT_INCLUDED
}
