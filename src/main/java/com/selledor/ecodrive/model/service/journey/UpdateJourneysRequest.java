/*
 * Sends an auth token together with an array of journey updates to the journey service's
 * updateJourneys call, declaring Void as its reply type.
 */
package com.selledor.ecodrive.model.service.journey;

import com.selledor.ecodrive.model.JourneyUpdate;
import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.net.NetworkService;

public class UpdateJourneysRequest extends ServiceRequest<Void>
{
      
	private String authToken;
    private JourneyUpdate[] journeyUpdates;

    public UpdateJourneysRequest()
    {
        // As in MigrateDriverRequest, Void.class is the type handed to the base request, so this
        // call defines no reply class of its own.
        super(Void.class);
    }
    
    public String getAuthToken()
    {
        return authToken;
    }

    public void setAuthToken(String authToken)
    {
        this.authToken = authToken;
    }

    public JourneyUpdate[] getJourneyUpdates()
    {
        return journeyUpdates;
    }

    public void setJourneyUpdates(JourneyUpdate[] journeyUpdates)
    {
        this.journeyUpdates = journeyUpdates;
    }

	@Override
	public String getEndpoint()
	{
		return NetworkService.ENDPOINT_JOURNEY + "updateJourneys";
	}

	

}
