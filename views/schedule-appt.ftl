<h2>Schedule an inspection</h2>
<#if admin>
<p><a href="/building/${buildingNumber?c}">Back to the building</a><#if allowAllSectors> | <a href="/schedule-inspection/${buildingNumber?c}<#if !allSectors>?allSectors=true</#if>">Show times in <#if allSectors>this building's sector only<#else>all sectors</#if></a></#if></p>
<#else>
<p><a href="/schedule">Back</a></p>
</#if>
<#assign lastDay = "">
<#list possibleTimes as t>
<#assign day = t.periodStart?string("EEEE, MMMM d, yyyy")>
<#if day != lastDay><h3>${day}</h3><#assign lastDay = day></#if>
<#assign href = "/schedule-inspection/" + admin?then(buildingNumber?c + "/", "") + "schedule?start=" + t.periodStart?long?c + "&end=" + t.periodEnd?long?c + admin?then("&allSectors=" + allSectors?c, "")>
<p><a href="${href}">${t.periodStart?string("h:mm a")} - ${t.periodEnd?string("h:mm a")}</a></p>
<#else>
<p>There are no open times available.</p>
</#list>
