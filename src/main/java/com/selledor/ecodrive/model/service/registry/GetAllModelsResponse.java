/*
 * Holds the models array from a registry models reply, which Jackson binds from the
 * "GetAllModels_FromMapping_FilteredResult" property, and builds filtered lists from it. Each
 * model's brand is looked up in Constants.checkBrandCode by model id. Jeep and Lancia models get
 * their own lists, and the remaining models split into professional and retail by
 * getIsProfessional, so each model lands in exactly one of those four lists. The two public
 * MergedVehicle lists are kept apart from these views. Every view reads models, so the reply must
 * be bound before any of them is called.
 */
package com.selledor.ecodrive.model.service.registry;

import com.selledor.ecodrive.adapter.MergedVehicle;
import com.selledor.ecodrive.constants.Constants;
import com.selledor.ecodrive.model.registry.Model;
import com.selledor.ecodrive.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An object of this class represents a GetAllModels response.
 */
public class GetAllModelsResponse implements Serializable {

	private static final long serialVersionUID = 375372236176687509L;

	private Model[] models;
	/**
	 * Filled from outside or through addJeepModel, and unrelated to the Model lists the get
	 * methods build.
	 */
	public ArrayList<MergedVehicle> jeepModelList;
	public ArrayList<MergedVehicle> lanciaModelList;

	public Model[] getModels() {
		return models;
	}


	@JsonProperty("GetAllModels_FromMapping_FilteredResult")
	public void setModels(Model[] models) {
		this.models = models;
	} 
	
	/**
	 * Example: a professional model whose brand lookup gives "JEEP" is left out here and returned
	 * by getAllJeepModels instead. String.valueOf turns a null lookup into the text "null", so a
	 * model with no brand entry counts as neither Jeep nor Lancia.
	 */
	public ArrayList<Model> getProfessionalModels() {
		ArrayList<Model> professionalModelList = new ArrayList<Model>();
		for (Model m : models) {
			if (m.getIsProfessional() && !String.valueOf(Constants.checkBrandCode.get(m.getId())).equals("JEEP") && !String.valueOf(Constants.checkBrandCode.get(m.getId())).equals("LANCIA")) {
				professionalModelList.add(m);
			}
		}
		return professionalModelList;
	}
	
	/**
	 * Copies the array into a new list, so adding to or removing from the result does not change
	 * models.
	 */
	public ArrayList<Model> getAllModels() {
		ArrayList<Model> allModelList = new ArrayList<Model>();
		for (Model m : models) {
			allModelList.add(m);
		}
		return allModelList;
	}


	/**
	 * Returns true as soon as a model with this id is professional. If several models share the
	 * id, any professional one is enough, and an unknown id gives false. modelCode must not be
	 * null, since equals is called on it.
	 */
	public boolean isProfessional(String modelCode) {
		boolean flag = false;
		for (Model m : models) {
			if (modelCode.equals(m.getId())) {
				if (m.getIsProfessional()){
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	public ArrayList<Model> getAllJeepModels (){
		// This local list shadows the public jeepModelList field, which the method leaves
		// untouched; each model's id and brand lookup is logged.
		ArrayList<Model> jeepModelList = new ArrayList<Model>();
		for (Model m : models) {
			Log.i("TAG", "getAllJeepModels");
			Log.i("TAG", "modelID: "+m.getId());
			Log.i("TAG", "brand code: "+Constants.checkBrandCode.get(m.getId()));
			if (String.valueOf(Constants.checkBrandCode.get(m.getId())).equals("JEEP")) {
				jeepModelList.add(m);
			}
		}
		return jeepModelList;
	}

	public ArrayList<Model> getAllLanciaModels (){
		Log.i("TAG", "GetAllModelsResponse getAllLanciaModels");
		ArrayList<Model> lanciaModelList = new ArrayList<Model>();
		for (Model m : models) {
			if (String.valueOf(Constants.checkBrandCode.get(m.getId())).equals("LANCIA")) {
				lanciaModelList.add(m);
			}
		}
		return lanciaModelList;
	}

	public ArrayList<Model> getRetailModels() {
		ArrayList<Model> retailModelList = new ArrayList<Model>();
		for (Model m : models) {
			if (!m.getIsProfessional() && !String.valueOf(Constants.checkBrandCode.get(m.getId())).equals("JEEP") && !String.valueOf(Constants.checkBrandCode.get(m.getId())).equals("LANCIA")) {
				retailModelList.add(m);
			}
		}
		return retailModelList;
	}
	
	/**
	 * Returns the MergedVehicle list as it stands, which is null unless it was assigned or, for
	 * Jeep, filled through addJeepModel.
	 */
	public ArrayList<MergedVehicle> getJeepModels() {
		return jeepModelList;
	}

	public ArrayList<MergedVehicle> getLanciaModels() {
		Log.i("TAG", "GetAllModelsResponse getLanciaModels");
		return lanciaModelList;
	}
	
	/**
	 * Creates the list on first use, appends the vehicle and returns the shared field itself, not
	 * a copy.
	 */
	public ArrayList<MergedVehicle> addJeepModel (MergedVehicle model) {
		if (jeepModelList == null) {
			jeepModelList = new ArrayList<MergedVehicle>();
		}
		jeepModelList.add((MergedVehicle) model);
		return jeepModelList;
	}
}
