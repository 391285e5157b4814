/*
 * Sets up Netezza model builder objects by giving each a generated, time-stamped model table name.
 * When an object is initialized and its modelRename property is false, its extension object ID
 * selects one of twelve table-name property keys and a matching prefix. getUnionModelName then
 * produces the value stored under that key. When modelRename is true, the property is left as it
 * is.
 */
package com.obvezo.netezza.indb.peer;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.netezza.indb.Copyright;
import com.obvezo.netezza.indb.NetezzaExtensionPeer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Products: Analytics Suite\r\n\r\n\u00a9 Copyright Example Vendor 1994, 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Vendor.\r\n\r\n")
public class NetezzaBuilderPeer extends NetezzaPeer
{
	// SwingUI
	protected ExtensionObjectSwingUI extensionObjectSwingUI;

	// Extension point of corresponding extension
	protected NetezzaExtensionPeer extensionPeer;
	
	/**
	 * Boolean property on the extension object; when it is true, initialization leaves the table
	 * name alone. It is read and unboxed, so it needs to be present.
	 */
	static final String MODEL_RENAME = "modelRename";

	/**
	 * Extension object IDs recognized during initialization, each paired below with a table-name
	 * property key.
	 */
	static final String DECTREE_ = "netezza_dectree";
	static final String KMEANS_ = "netezza_kmeans";
	static final String BAYESNET_ = "netezza_bayes";
	static final String NAIVEBAYES_ = "netezza_naivebayes";
	static final String REGTREE_ = "netezza_regtree";
	static final String LR_ = "netezza_lineregression";
	static final String PCA_ = "netezza_pca";
	static final String KNN_ = "netezza_knn";
	static final String DIVCLUSTER_ = "netezza_divcluster";
	static final String GLM_ = "netezza_glm";
	static final String TM_ = "netezza_timeseries";
	static final String TWOSTEP_ = "netezza_twostep";

	static final String DECTREE_TABLE_NAME = "dectreebuilder.tableName";
	static final String KMEANS_TABLE_NAME = "kmeansbuilder.tableName";
	static final String BAYES_TABLE_NAME = "bayesnetbuilder.tableName";
	static final String NAIVEBAYES_TABLE_NAME = "naivebayesbuilder.tableName";
	static final String REGTREE_TABLE_NAME = "regtreebuilder.tableName";
	static final String LR_TABLE_NAME = "lineregressionbuilder.tableName";
	static final String PCA_TABLE_NAME = "pcabuilder.tableName";
	static final String KNN_TABLE_NAME = "knnbuilder.tableName";
	static final String DIVCLUSTER_TABLE_NAME = "divclusterbuilder.tableName";
	static final String GLM_TABLE_NAME = "glmbuilder.tableName";
	static final String TM_TABLE_NAME = "timeseriesbuilder.tableName";
	static final String TWOSTEP_TABLE_NAME = "twostepbuilder.tableName";

	/**
	 * Builds the prefix, then a UTC timestamp (yyyyMMddHHmmss followed by the zone name), then
	 * "_", and appends random characters until the length reaches 32. A stem already 32 characters
	 * or longer is returned as is, never truncated. Example: with "KMEANS_" (7 characters) and a
	 * 3-character zone name, the stem is 25 characters, so 7 random characters follow.
	 */
	public String getUnionModelName(String prefix)
	{
		// Exactly 64 characters, so a six-bit index covers the whole array. The underscore appears
		// twice, making it twice as likely as any other character.
		char [] validCharacters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789__".toCharArray();
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmmssz");
		// Fixed to UTC so the timestamp does not depend on the host's default time zone.
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		String result = prefix;
		result += formatter.format (new Date (System.currentTimeMillis()));
		result += "_";
		// Pad with random characters up to 32 characters
		while( result.length() < 32 )
		{
			// Scales the random double to a non-negative int and keeps its low six bits, giving an
			// index from 0 to 63.
			result += validCharacters[(int) (Math.random() * Integer.MAX_VALUE) & 0x3f];
		}
		return result;
	}

	/**
	 * Initialization of the ExtensionObject
	 * @param extensionObject ExtensionObject for which the initialization is called
	 * @param properties Effective acquisition properties
	 * @param acquisitionContext Context of ExtensionObject acquisition
	 */
	@Override
	public void initExtensionObject(ExtensionObject extensionObject, Properties properties, ExtensionObjectContext acquisitionContext)
	{
	    this.extensionObject = extensionObject;
	    
	    // Fetched on every initialization; in the shown code this class only stores it.
	    extensionPeer = NetezzaExtensionPeer.getInstance();

	    String objID;
	    
	    Boolean isImport = (Boolean)extensionObject.getProperty(MODEL_RENAME);
	    // Only new models get a generated name; imported ones keep their existing property.
	    if( !isImport )
	    {
	    	objID = extensionObject.getExtensionObjectID();
	    	String tableName = "";
	    	String preFix = "";

		    if( objID.equals(DECTREE_) )
		    {
		    	tableName = DECTREE_TABLE_NAME;
	    		preFix = "DECTREE_";
		    }
		    else if( objID.equals(KMEANS_) )
		    {
	    		tableName = KMEANS_TABLE_NAME; 
	    		preFix = "KMEANS_";
		    }
		    else if( objID.equals(BAYESNET_) )
		    {
	    		tableName = BAYES_TABLE_NAME; 
	    		preFix = "BAYESNET_";
		    }
		    else if( objID.equals(NAIVEBAYES_) )
		    {
	    		tableName = NAIVEBAYES_TABLE_NAME; 
	    		preFix = "NAIVEBAYES_";
		    }
		    else if( objID.equals(REGTREE_) )
		    {
	    		tableName = REGTREE_TABLE_NAME; 
	    		preFix = "REGTREE_";
		    }
		    else if( objID.equals(LR_) )
		    {
	    		tableName = LR_TABLE_NAME; 
	    		preFix = "LR_";
		    }
		    else if( objID.equals(PCA_) )
		    {
	    		tableName = PCA_TABLE_NAME; 
	    		preFix = "PCA_";
		    }
		    else if( objID.equals(KNN_) )
		    {
	    		tableName = KNN_TABLE_NAME; 
	    		preFix = "KNN_";
		    }
		    else if( objID.equals(DIVCLUSTER_) )
		    {
	    		tableName = DIVCLUSTER_TABLE_NAME; 
	    		preFix = "DIVCLUSTER_";
		    }
		    else if( objID.equals(GLM_) )
		    {
	    		tableName = GLM_TABLE_NAME; 
	    		preFix = "GLM_";
		    }
		    else if( objID.equals(TM_) )
		    {
	    		tableName = TM_TABLE_NAME; 
	    		preFix = "TM_";
		    }
		    else if( objID.equals(TWOSTEP_) )
		    {
	    		tableName = TWOSTEP_TABLE_NAME; 
	    		preFix = "TWOSTEP_";
		    }
		    // An ID that matches none of the constants leaves both the key and the prefix empty,
		    // and the generated name is still written under that empty key.
		    extensionObject.setProperty( tableName, getUnionModelName(preFix) );
	    }
	}
}
