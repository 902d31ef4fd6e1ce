/*
 * Groups one GoodsGGNews Specification with a SpecValueName string and a List of GoodsGGNews
 * entries. The list reference is stored and returned exactly as given.
 */
package com.belritro.vinj9y.bean;

import java.util.List;

public class GoodsGGnewsOne {
	
	private GoodsGGNews Specification;
	private String SpecValueName;
	private List<GoodsGGNews> list;
	
	public List<GoodsGGNews> getList() {
		return list;
	}
	public void setList(List<GoodsGGNews> list) {
		this.list = list;
	}
	public GoodsGGNews getSpecification() {
		return Specification;
	}
	public void setSpecification(GoodsGGNews specification) {
		Specification = specification;
	}
	public String getSpecValueName() {
		return SpecValueName;
	}
	public void setSpecValueName(String specValueName) {
		SpecValueName = specValueName;
	}
	
}
