/*
 * Orders registry models by their ord values; both arguments are cast to Model, and the model
 * whose ord compares lower sorts first.
 */
package com.selledor.ecodrive.model.service.registry;

import com.selledor.ecodrive.model.registry.Model;

import java.util.Comparator;

public class ModelComparator implements Comparator {

	@Override
	public int compare(Object obj1, Object obj2) {
		Model model1 = (Model) obj1;
		Model model2 = (Model) obj2;
		
		return model1.getOrd().compareTo(model2.getOrd());
	}

}
