package ch.garsavel.timely.referral;

import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * The account's referral state as the backend reported it, kept by ReferralBeanStore in BeanCache.
 * The id is the row BeanCache stored it in; 0 means not stored.
 */
public class ReferralBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private int version;
    private int referralCount;
    private int shareCount;
    private int balance;
    private boolean enabled;
    private String code;
    private String name;
    private String referrerId;
    private Date expiry;
    private Date referralDate;
    private Date trialStartDate;
    private ImmutableList<String> tags = ImmutableList.of();
    private Set<String> cancelledOrderIds = new HashSet<String>();
    private Set<String> planCodes = new HashSet<String>();

    /**
     * The same state as a new, not yet stored bean.
     */
    public ReferralBean copy() {
        ReferralBean copy = new ReferralBean();
        copy.version = version;
        copy.referralCount = referralCount;
        copy.shareCount = shareCount;
        copy.balance = balance;
        copy.enabled = enabled;
        copy.code = code;
        copy.name = name;
        copy.referrerId = referrerId;
        copy.expiry = expiry;
        copy.referralDate = referralDate;
        copy.trialStartDate = trialStartDate;
        copy.tags = tags;
        copy.cancelledOrderIds = new HashSet<String>(cancelledOrderIds);
        copy.planCodes = new HashSet<String>(planCodes);
        return copy;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    public int getReferralCount() {
        return referralCount;
    }

    public void setReferralCount(int referralCount) {
        this.referralCount = referralCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    /**
     * Free days the referrals earned.
     */
    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReferrerId() {
        return referrerId;
    }

    public Date getExpiry() {
        return expiry;
    }

    public void setExpiry(Date expiry) {
        this.expiry = expiry;
    }

    public Date getReferralDate() {
        return referralDate;
    }

    public Date getTrialStartDate() {
        return trialStartDate;
    }

    public void setTags(ImmutableList<String> tags) {
        this.tags = tags;
    }

    public Set<String> getCancelledOrderIds() {
        return cancelledOrderIds;
    }

    public Set<String> getPlanCodes() {
        return planCodes;
    }
}
