/*
 * Loads country entries from a bundled JSON asset, keeps them sorted, and serves a filtered view
 * for search and letter-index lookup. loadData fills allLocations once and copies it into
 * filteredLocations, and search rebuilds filteredLocations from allLocations. Every method returns
 * or reads the same filteredLocations instance, so a list returned earlier changes whenever search
 * runs again.
 */
package com.renvozo.airvid.setting.country

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.content.Context
import com.google.gson.Gson
import com.renvozo.airvid.entity.country.ISOLocationEntity
import com.renvozo.airvid.entity.country.LocationLetterComparator
import com.renvozo.airvid.kotlinx.convert2PINYIN
import com.renvozo.library.util.Debug.Debug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import java.util.Collections

class CountriesViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val ISO_FILE_PATH = "location/location_iso.json"
    }

    /**
     * Master list, filled only by loadData; while it is empty, each loadData call reads the asset
     * again.
     */
    private val allLocations by lazy {
        ArrayList<ISOLocationEntity>()
    }

    private val filteredLocations by lazy {
        ArrayList<ISOLocationEntity>()
    }

    /**
     * Runs on the IO dispatcher; later calls skip the read once allLocations holds entries.
     */
    suspend fun loadData(): ArrayList<ISOLocationEntity>  = withContext(Dispatchers.IO){
        if(allLocations.isEmpty()){
            var isLocationFileStream: InputStream? = null
            try {
                isLocationFileStream = (getApplication<Application>() as Context).assets.open(ISO_FILE_PATH)
                val buffer = ByteArray(0x1000)
                var length = isLocationFileStream.read(buffer)
                val sb = ByteArrayOutputStream()
                // read returns -1 at end of stream, which ends the copy loop.
                while (length > 0) {
                    sb.write(buffer, 0, length)
                    length = isLocationFileStream.read(buffer)
                }
                // Each top-level value is read as text and parsed by Gson into one entity; the
                // keys themselves are discarded.
                val json = JSONObject(String(sb.toByteArray(), Charset.defaultCharset()))
                val it = json.keys()
                val gson = Gson()
                while (it.hasNext()) {
                    val key = it.next()
                    val value = json.getString(key)
                    val entity = gson.fromJson(value, ISOLocationEntity::class.java)
                    allLocations.add(entity)
                }
                Collections.sort(allLocations, LocationLetterComparator())
                filteredLocations.addAll(allLocations)
            } catch (e: Exception) {
                Debug.d(e)
            } finally {
                try {
                    isLocationFileStream?.close()
                } catch (e: IOException) {
                    Debug.d(e)
                }
            }
        }
        return@withContext filteredLocations
    }

    /**
     * A null key restores the full list, while an empty key matches every named entry. Matching is
     * case-sensitive against both the pinyin form and the raw name, and entries with a null
     * country are dropped.
     */
    fun search(key: String?): ArrayList<ISOLocationEntity>{
        filteredLocations.clear()
        if(key == null){
            filteredLocations.addAll(allLocations)
        }else{
            for(item in allLocations){
                val country = item.country
                if (country != null) {
                    if (convert2PINYIN(country).contains(key, false) || country.contains(key, false)) {
                        filteredLocations.add(item)
                    }
                }
            }
        }
        return filteredLocations
    }

    /**
     * Returns the first position in the current filtered list whose index field equals letter, or
     * -1 when nothing matches.
     */
    fun getPosition(letter: String): Int{
        if(filteredLocations.isEmpty()){
            return -1
        }
        val size = filteredLocations.size
        for (i in 0 until size) {
            val result = filteredLocations[i]
            if (result.index == letter) {
                return i
            }
        }
        return -1
    }

}
