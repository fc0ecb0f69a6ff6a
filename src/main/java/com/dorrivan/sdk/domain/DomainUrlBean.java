/*
 * One candidate host with its weight. The natural ordering puts higher weights first.
 */
package com.dorrivan.sdk.domain;

class DomainUrlBean implements Comparable<DomainUrlBean>{

    private String host;
    private int weight;

    void setHost(String host) {
        this.host = host;
    }

    String getHost() {
        return host;
    }

    void setWeight(int weight) {
        this.weight = weight;
    }

    int getWeight() {
        return weight;
    }

    @Override
    public String toString() {
        return "{" +
                "host='" + host + '\'' +
                ", weight=" + weight +
                '}';
    }

    // 按权重从大到小排序
    @Override
    public int compareTo(DomainUrlBean bean) {
        // With this.weight 3 and bean.weight 7, compare(7, 3) returns 1, so the weight-7 host
        // sorts first. Equal weights return 0 and keep their relative order in Collections.sort.
        return Integer.compare(bean.weight, this.weight);
    }
}
