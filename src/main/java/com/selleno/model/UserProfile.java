/*
 * Plain mutable holder for a user's name, contact details, address and gender, each a string read
 * and written through its own getter and setter. Every field starts null until its setter runs,
 * and no setter checks or trims its input. toString is left at Object's default, so it prints the
 * class name and hash rather than any field value.
 */
package com.selleno.model;

public class UserProfile {
	private String name;
	private String email;
	private String phone;
	private String address;
	private String city;
	private String state;
	private String zip;
	private String country;
	private String gender;

	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getZip() {
		return zip;
	}
	public void setZip(String zip) {
		this.zip = zip;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
