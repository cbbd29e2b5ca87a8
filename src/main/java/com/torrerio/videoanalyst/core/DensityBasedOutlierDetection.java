/*
 * Flags outliers among coordinate arrays of equal length using the local outlier factor. run
 * builds a full distance matrix and picks each point's k nearest neighbours and k-distance. It
 * then turns reach distances into densities and compares each point's density with its neighbours'
 * densities. Indices whose mean ratio exceeds OUTLIER_FACTOR_THRESHOLD go into one list, which
 * getResult returns and which the next run or clear empties.
 */
package com.torrerio.videoanalyst.core;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

/**
 * 基于密度的离群点检测（局部离群因子 LOF），用于去除轨迹中的抖动点
 */
public class DensityBasedOutlierDetection {

    /**
     * 局部离群因子大于此值的点视为离群点
     */
    public static final double OUTLIER_FACTOR_THRESHOLD = 1.5;

    private final ArrayList<Integer> result = new ArrayList<>();

    /**
     * 计算离群点
     *
     * @param points 点集，每个点为坐标数组
     * @param k      近邻数量
     */
    public void run(List<double[]> points, int k) {
        result.clear();
        int count = points.size();
        // A point has at most count - 1 neighbours, so k is capped there; with fewer than two
        // points, or k below 1, run returns with an empty result.
        k = Math.min(k, count - 1);
        if (k < 1) {
            return;
        }
        double[][] distances = new double[count][count];
        for (int i = 0; i < count; i++) {
            for (int j = i + 1; j < count; j++) {
                distances[i][j] = distances[j][i] = distance(points.get(i), points.get(j));
            }
        }
        int[][] neighbours = new int[count][];
        double[] kDistances = new double[count];
        for (int i = 0; i < count; i++) {
            final double[] row = distances[i];
            final int self = i;
            // Neighbours are sorted by distance, and because the stream sort is stable, a tie puts
            // the lower index first.
            neighbours[i] = IntStream.range(0, count).filter(j -> j != self).boxed()
                    .sorted((a, b) -> Double.compare(row[a], row[b])).limit(k).mapToInt(Integer::intValue).toArray();
            kDistances[i] = row[neighbours[i][k - 1]];
        }
        double[] densities = new double[count];
        for (int i = 0; i < count; i++) {
            double reachSum = 0;
            for (int j : neighbours[i]) {
                // The reach distance is the larger of the neighbour's k-distance and the actual
                // distance, so a point very close to a neighbour does not get an extreme density.
                reachSum += Math.max(kDistances[j], distances[i][j]);
            }
            // When all reach distances are zero, as for k or more duplicates of one point, the
            // density is infinite rather than a division by zero.
            densities[i] = reachSum == 0 ? Double.POSITIVE_INFINITY : k / reachSum;
        }
        for (int i = 0; i < count; i++) {
            double factor = 0;
            for (int j : neighbours[i]) {
                factor += ratio(densities[j], densities[i]);
            }
            // Example with points 0, 1, 2 and 10 on a line and k = 2: the densities are 2/3, 1/2,
            // 2/3 and 2/17, which give factors 0.875, 1.33, 0.875 and about 4.96, so only index 3
            // is added.
            if (factor / k > OUTLIER_FACTOR_THRESHOLD) {
                result.add(i);
            }
        }
    }

    private static double ratio(double neighbourDensity, double density) {
        // Two infinite densities count as equal (ratio 1), where dividing them would give NaN; an
        // infinite neighbour beside a finite point still gives an infinite ratio.
        if (Double.isInfinite(neighbourDensity) && Double.isInfinite(density)) {
            return 1;
        }
        return neighbourDensity / density;
    }

    private static double distance(double[] a, double[] b) {
        double sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += (a[i] - b[i]) * (a[i] - b[i]);
        }
        return Math.sqrt(sum);
    }

    /**
     * @return 离群点的序号，升序
     */
    public ArrayList<Integer> getResult() {
        // The internal list itself is returned, so its contents change on the next run or clear.
        return result;
    }

    public void clear() {
        result.clear();
    }
}
