/*
 * Serializable holder for one address: province, city and block names with their numeric IDs, a
 * street address, a name, and longitude and latitude. The no-argument constructor leaves every
 * field at its default. The five-argument one fills only city name, name, address and coordinates,
 * so province and block names stay null and the IDs stay zero until their setters run. The nested
 * Apt class is a separate mutable item with its own selection flags.
 */
package com.taltevo.android.modual.address.model;

import java.io.Serializable;

public class Address implements Serializable{
	
	/**
	 * Fixed serialization version; serialized Address objects can only be read back by a class
	 * carrying the same value.
	 */
	private static final long serialVersionUID = 3L;
	
	private String provinceName;
	
	private String cityName;
	
	private String cityBlockName;
	
	private String address;
	
	private String name;
	
	private int provinceID;
	
	/**
	 * The city ID is a long while the province and block IDs are ints, so it can hold values
	 * beyond int range that a cast to int would truncate.
	 */
	private long cityID;
	
	private int cityBlockID;
	
	private double longitude;
	
	private double latitude;
	
	
	public Address(){};
	
	/**
	 * Latitude comes before longitude here, the reverse of the field order, so new Address(c, n,
	 * a, 31.2, 121.5) stores latitude 31.2 and longitude 121.5.
	 */
	public Address(String cityName,String name,String address,double latitude,
			double longitude){
		this.cityName=cityName;
		this.name=name;
		this.address=address;
		this.latitude=latitude;
		this.longitude=longitude;
	} 
	
	
	public String getProvinceName() {
		return provinceName;
	}


	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	
	public String getCityBlockName() {
		return cityBlockName;
	}


	public void setCityBlockName(String blockName) {
		this.cityBlockName = blockName;
	}


	public int getProvinceID() {
		return provinceID;
	}


	public void setProvinceID(int provinceID) {
		this.provinceID = provinceID;
	}


	public long getCityID() {
		return cityID;
	}


	public void setCityID(long cityID) {
		this.cityID = cityID;
	}


	public double getLatitude() {
		return latitude;
	}


	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}


	public double getLongitude() {
		return longitude;
	}


	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}


	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}

	public static class Apt{
	    private String avatarPath;
	    private long id;
	    private String aptNumber;
	    /**
	     * Read and written directly, with no accessor.
	     */
	    public String displayName;
	    private boolean isChecked = false;
		private int bgColorId;
	
		/**是否添加小区和门牌第一步*/
		private boolean isAttach = false;
	    public String getAvatarPath() {
	        return avatarPath;
	    }
	
	    public void setAvatarPath(String avatarPath) {
	        this.avatarPath = avatarPath;
	    }
	
	    public long getId() { return id; }
	
	    public void setId(long id) { this.id = id; }
	
	    public String getAptNumber() {
	        return aptNumber;
	    }
	
	    public void setAptNumber(String aptNumber) {
	        this.aptNumber = aptNumber;
	    }


		/**
		 * 小区和门牌添加界面聚焦的选项
		 */
		public boolean isChecked() {
			return isChecked;
		}

		public void setChecked(boolean checked) {
			isChecked = checked;
		}

		public int getBgColorId() {
			return bgColorId;
		}

		public void setBgColorId(int bgColorId) {
			this.bgColorId = bgColorId;
		}

		public boolean isAttach() {
			return isAttach;
		}

		// Attaching also marks the item as checked
		public void setAttach(boolean attach) {
			isAttach = attach;
			// Runs for false too, so setAttach(false) still leaves the item checked; only
			// setChecked(false) clears it.
			isChecked = true;
		}
	}
}
