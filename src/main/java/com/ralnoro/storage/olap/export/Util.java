/*
 * Finds the measure in a tuple's elements and returns that element's own tuple-element index, or
 * -1 when the array is null, holds no measure, or an element's type cannot be read.
 */
package com.ralnoro.storage.olap.export;

import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerRepository;

public class Util {
	protected static CommonLoggerInterface log = LoggerRepository.getLogger(Util.class.getPackage().getName(), null);
	public static int INVALID_MEASURE_ELEMENT_INDEX = -1;

	public static int getMeasureElementIndex(TupleElementInterface[] tupleElements){

	    int index = -1;

	    if( tupleElements != null ){
	      for (TupleElementInterface tupleElement : tupleElements) {
	        try {
	          if ( tupleElement.getType() == TupleElementType.MEASURE ) {
	            index = tupleElement.getTupleElementIndex();
	            break;
	          }
	        } catch (OLAPException e) {
	          if (log.isErrorEnabled()) {
	            log.error(e.getMessage());
	          }
	          // A failed type read logs the message and ends the search, so later elements go
	          // unchecked and -1 is returned.
	          break;
	        }
	      }
	    }
	    return index;
	}
}
