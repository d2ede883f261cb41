/*
 * Serializable holder for the values the reward video manager puts into an ad slot request.
 */
package app.ad.sdk;

import java.io.Serializable;

public class RewardAdParams implements Serializable {
    public String codeId;
    public String rewardName;
    public int rewardAmount;
    public String userId;
    public String extraInfo;
}
