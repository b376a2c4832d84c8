/*
 * Maps a plain model object to the persisted-value wrapper that can write it, by testing the
 * object's runtime type against a fixed chain of cases and then storing the model in the chosen
 * wrapper. The chain is read top to bottom and the first match wins, so moving a branch changes
 * which wrapper a model that fits several types receives. A null model gets a NullValue, and a
 * model whose type is in no branch yields null instead of a wrapper.
 */
package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.MissingValues;
import com.ralnoro.SpecialValues;
import com.ralnoro.models.AnnotatedValueInterface;
import com.ralnoro.models.EncodingInterface;
import com.ralnoro.models.FileLocationInterface;
import com.ralnoro.models.FontInfoInterface;
import com.ralnoro.models.HyperlinkInterface;
import com.ralnoro.models.OLAPMemberNameInterface;
import com.ralnoro.models.SASLibraryLocationInterface;
import com.ralnoro.models.datasources.DataSourceColumnInterface;
import com.ralnoro.models.datasources.DataSourceInterface;
import com.ralnoro.models.metadataSource.MetadataSource;
import com.ralnoro.util.DatePeriod;
import com.ralnoro.util.DateTypes;
import com.ralnoro.util.xmlpersist.PersistenceInterface;

import java.awt.Color;
import java.util.Date;
import java.util.List;

/**
 * Utility class for prompt values.
 */
public class ValueUtil {
    
    /**
     * Each call builds a new wrapper. The local is typed as BasePersistedValue so that setValue
     * can be called on it, while callers only see the PersistenceInterface type.
     */
    public static PersistenceInterface getPersistableValue(Object model) {
        BasePersistedValue pval=null;
        if (model instanceof String) {
            pval = new StringValue();
        } else if(model instanceof EncodingInterface){
        	// The model's own encoding becomes the MaskedValue's encoding. MaskedValue's
        	// constructor throws IllegalArgumentException for anything other than null, base64,
        	// sas001 or sas002, so an unexpected encoding fails here rather than at write time.
        	pval = new MaskedValue(((EncodingInterface)model).getEncoding());
        } else if (model instanceof Integer) {
            pval = new IntegerValue();
        } else if (model instanceof Double) {
            pval = new DoubleValue();
        } else if (model instanceof Boolean) {
            pval = new BooleanValue();
        } else if (model instanceof DatePeriod) {
            // Date periods are routed by their period type. HOUR and MINUTE share TimeValue with
            // TIME, and any type not listed, including a null period type, falls through to
            // DateValue.
            DateTypes dateType =((DatePeriod)model).getPeriodType();
            if(dateType==DateTypes.YEAR){
                pval = new YearValue();
            }else if(dateType==DateTypes.QUARTER){
                pval = new QuarterValue();
            }else if(dateType==DateTypes.MONTH){
                pval = new MonthValue();
            }else if(dateType==DateTypes.WEEK){
                pval = new WeekValue();
            }else if(dateType==DateTypes.WEEKDAY){
                pval = new WeekdayValue();
            }else if(dateType==DateTypes.TIME){
                pval = new TimeValue();
            }else if(dateType==DateTypes.TIMESTAMP){
                pval = new TimestampValue();
            }else if(dateType==DateTypes.HOUR)
                pval = new TimeValue();
            else if(dateType==DateTypes.MINUTE)
                pval = new TimeValue();

            else
                pval = new DateValue();
        } else if (model instanceof Date) {
            // This is tested after DatePeriod, so a model that is both takes the period branch
            // above.
            pval = new DateValue();
        }else if (model instanceof MissingValues){
        	pval = new MissingValue();
        } else if(model instanceof SpecialValues){
        	pval = new SpecialValue();    	
        } else if(model instanceof List){
        	// Any List becomes a CollectionValue whatever its element types; arrays are not Lists,
        	// so they are tested separately below.
        	pval = new CollectionValue();
        }else if(model instanceof Integer[]){
            // Typed object arrays map to range wrappers by element type. A primitive int[] or a
            // plain Object[] matches none of these branches.
            pval = new IntegerRangeValue();
        }else if(model instanceof Double[]){
            pval = new DoubleRangeValue();            
        }else if(model instanceof String[]){
            pval = new StringRangeValue();
        }else if(model instanceof Date[]){
            pval = new DateRangeValue();
        }else if(model instanceof String[]){
            pval = new StringRangeValue();           
        }else if(model instanceof Color){
        	pval = new ColorValue();
        }else if(model instanceof DataSourceInterface){
        	pval = new DataSourceValue();
        }else if(model instanceof DataSourceColumnInterface){
        	pval = new DataSourceColumnValue();
        }else if(model instanceof FileLocationInterface){
			pval = new FileLocationValue();
        }else if(model instanceof SASLibraryLocationInterface){
            pval = new SASLibraryLocationValue();
        }else if(model instanceof FontInfoInterface){
        	pval = new FontValue();
        }else if(model instanceof HyperlinkInterface){
        	pval = new HyperlinkValue();
        }else if(model instanceof SpecialValues){
        	pval = new SpecialValue();
        }else if(model instanceof OLAPMemberNameInterface){
        	pval = new OLAPMemberNameValue();
        }else if(model == null){
        	//need to have a null value object to keep the factories in sync
        	pval = new NullValue();
        }else if(model instanceof AnnotatedValueInterface){
        	pval = new AnnotatedValue();
        }else if(model instanceof MetadataSource){
			pval = new MetadataSourceValue();
        }
        
        // pval stays null only when no branch matched; setValue is then skipped and null is
        // returned. A null model still arrives here holding a NullValue, and setValue(null) is
        // called on it.
        if (pval!=null) {
            pval.setValue(model);
        }

        return pval;
    }

}
