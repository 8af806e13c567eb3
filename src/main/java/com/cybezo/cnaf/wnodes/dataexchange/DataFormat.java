package com.cybezo.cnaf.wnodes.dataexchange;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.python.core.PyDictionary;
import org.python.core.PyList;
import org.python.core.PyObject;
import org.python.core.PyString;

/**
 * Class producing the Python dictionary, in the correct format, 
 * to send to the Python functions.
 * The strings sent, are inserted into a Map.
 * The Map is transformed in the correct Python dictionary.
 * The dictionary is inserted into a PyList, that separates 
 * each group of data, sent to a single function, from others possible groups.
 * Finally, the list is included in the top-level Python dictionary,
 * keyed by the function name.
 */
public class DataFormat {
    
    private static Log logger = LogFactory.getLog(DataFormat.class);   
    private final Map<PyObject, PyObject> computeData;
    private final Map<PyObject, PyObject> vmValues;
    private final PyList pyList;
    private final PyObject py_dic_top;
    
    /**
     * Constructor of the class.
     * Initializes the Map and the PyList 
     * for the creation of the Python dictionary.
     * @param py_func name of the function called in Python
     * @param params data values to add to the dictionary
     * sent to the Python function
     */
    public DataFormat(String py_func, String[] params) {
        
        this.vmValues = new ConcurrentHashMap<PyObject, PyObject>();
        computeData =  new ConcurrentHashMap<PyObject, PyObject>();
        // params holds key/value pairs. An odd length throws ArrayIndexOutOfBoundsException on the
        // last key. An empty array gives an empty dictionary. A repeated key keeps its last value.
        // Key order follows the hash map, not params.
        for (int i=0; i<params.length; i+=2) {
            this.vmValues.put(new PyString(params[i]), new PyString(params[i+1]));
            logger.debug(i + " " + params[i] +" "+ params[i+1]);
        }
        PyDictionary py_dic = new PyDictionary(this.vmValues);
        logger.info("Data to send: " + py_dic.toString());
        pyList =  new PyList();
        pyList.append(py_dic); 
        logger.debug("List: "+pyList.toString());
        
        // The result has the shape {py_func: [{key: value}]}. For example, "f" with
        // {"a","1","b","2"} gives {'f': [{'a': '1', 'b': '2'}]}.
        computeData.put(new PyString(py_func),pyList);        
        py_dic_top = new PyDictionary(computeData); 
        logger.debug("Dict: "+py_dic_top.toString());   
    }
    
    /**
     * Simple getter.
     * Returns the reference to the PyList contained in the Python dictionary.
     * @return a PyObject
     */
    public PyObject getPyList() {
        // This is the same list object stored under py_func, so groups appended here show up in
        // getPyData.
        return pyList;
    }
    /**
     * Simple getter.
     * Returns a reference to the Python dictionary. 
     * @return a PyObject
     */
    public PyObject getPyData() {
        return py_dic_top;
    }
}
