package com.minozo.model;

import java.io.Serializable;

/**
 * 
 *
 *
 * Class DeviceInfo used to store DeviceInfo.
 * This class is used by multiple other java classes
 *
 */
public class DeviceInfo implements Serializable {
	/**
	 * Kept fixed so that serialized forms stay compatible when fields change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Host of the collector URL. GetUrl passes this, appID, UUID, deviceOS and deviceBrand to
	 * URLEncoder.encode, which throws on null, so all five must be set before GetUrl is built.
	 */
	private String domainClient;
	/**
	 * Milliseconds from System.currentTimeMillis(). The offline path in EA_collector unboxes it,
	 * so it must be set before then.
	 */
	private Long timeStamp;
	
	/**
	 * valRed, developRef and platform do not appear in the URL that GetUrl builds.
	 */
	private String valRed;
	private String developRef;

	private String appID;
	/**
	 * A String holding either the telephony device ID or the Android ID.
	 */
	private String UUID;
	private String deviceOS;
	private String deviceBrand;
	private String platform;

	public DeviceInfo(String domainClient, Long timeStamp, String valRed, String developRef, String appID, String uUID, String deviceOS, String deviceBrand, String platform) {
		super();
		this.domainClient = domainClient;
		this.timeStamp = timeStamp;
		this.valRed = valRed;
		this.developRef = developRef;
		this.appID = appID;
		UUID = uUID;
		this.deviceOS = deviceOS;
		this.deviceBrand = deviceBrand;
		this.platform = platform;
	
	}

	/**
	 * Leaves every field null. GetInfo.getInfo() fills them in.
	 */
	public DeviceInfo() {
		super();
	}

	@Override
	public String toString() {
		return "DeviceInfo [domainClient=" + domainClient + ", timeStamp=" + timeStamp + ", valRed=" + valRed 
				+ ", developRef=" + developRef + ", appID=" + appID + ", UUID=" + UUID + ", deviceOS=" + deviceOS
				+ ", deviceBrand=" + deviceBrand + ", platform=" + platform +"]";
	}

	/**
	 * Getter domainClient
	 * @return String 
	 */
	public String getDomainClient() {
		return domainClient;
	}

	/**
	 * Setter for domainClient
	 * @param domainClient : [require]
	 */
	public void setDomainClient(String domainClient) {
		this.domainClient = domainClient;
	}

	/**
	 * Getter timeStamp
	 * @return Long
	 */
	public Long getTimeStamp() {
		return timeStamp;
	}

	/**
	 * Setter for timeStamp
	 * @param timeStamp : [require]
	 */
	public void setTimeStamp(Long timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * Getter ValRed
	 * @return String
	 */
	public String getValRed() {
		return valRed;
	}

	/**
	 * Setter for valRed
	 * @param valRed : [require]
	 */
	public void setValRed(String valRed) {
		this.valRed = valRed;
	}

	/**
	 * Getter DevelopRef
	 * @return String
	 */
	public String getDevelopRef() {
		return developRef;
	}

	/**
	 * Setter for developRef
	 * @param developRef : [require]
	 */
	public void setDevelopRef(String developRef) {
		this.developRef = developRef;
	}

	/**
	 * Getter AppID
	 * @return String
	 */
	public String getAppID() {
		return appID;
	}

	/**
	 * Setter for appID
	 * @param appID : [require]
	 */
	public void setAppID(String appID) {
		this.appID = appID;
	}

	/**
	 * Getter UUID
	 * @return String
	 */
	public String getUUID() {
		return UUID;
	}

	/**
	 * Setter for UUID
	 * @param uUID : [require]
	 */
	public void setUUID(String uUID) {
		UUID = uUID;
	}

	/**
	 * Getter DeviceOS
	 * @return String
	 */
	public String getDeviceOS() {
		return deviceOS;
	}

	/**
	 * Setter for deviceOS
	 * @param deviceOS : [require]
	 */
	public void setDeviceOS(String deviceOS) {
		this.deviceOS = deviceOS;
	}

	/**
	 * Getter DeviceBrand
	 * @return String
	 */
	public String getDeviceBrand() {
		return deviceBrand;
	}

	/**
	 * Setter for deviceBrand
	 * @param deviceBrand : [require]
	 */
	public void setDeviceBrand(String deviceBrand) {
		this.deviceBrand = deviceBrand;
	}

	/**
	 * Getter Platform
	 * @return String
	 */
	public String getPlatform() {
		return platform;
	}

	/**
	 * Setter for platform
	 * @param platform : [require]
	 */
	public void setPlatform(String platform) {
		this.platform = platform;
	}
}
