/*
 * Tracks agents and their status codes, and picks which agent stands for a session or a call.
 * availableAgents maps an identity string to an Agent, and agentStatusMap holds integer statuses
 * that markAgentActive sets to 1 and getAgentStatus reads. For a session, its own agent is kept
 * only while that agent has status 1; otherwise the latest-joined listed agent is used, and the
 * virtual agent is the last fallback. getItems exposes only the agents of connected participants.
 */
package co.lorbemex.android

internal class AgentManager : ItemsProvider {
    @JvmField
    val availableAgents = HashMap<String, Agent>()
    @JvmField
    val agentStatusMap = HashMap<String, Int>()
    @JvmField
    val participants: MutableList<AgentParticipant> = mutableListOf()

    fun resolveCommunicationAgent(communicationInfo: SessionInfo): Agent? {
        var agent: Agent? = communicationInfo.agent
        // Example: a session agent with id 7 and no "user-7" entry reads as status 0, so the
        // sorted list is consulted instead.
        if (agent == null || getAgentStatus(agent.id) != 1) {
            val sortedAgents = sortAgents()
            if (sortedAgents.isNotEmpty()) {
                // The list is in ascending joinTime order, so the last entry is the most recently
                // joined agent with status 0 or 1.
                agent = sortedAgents[sortedAgents.size - 1]
            }
        }
        if (agent == null) {
            agent = communicationInfo.virtualAgent
        }
        return agent
    }

    fun resolveCallAgent(call: Call2): Agent? {
        var agent: Agent? = null
        if (call.participants != null && call.participants!!.size > 0) {
            // Takes the last participant in list order; nothing here sorts by join time.
            agent = call.participants!![call.participants!!.size - 1].agent
        }
        if (agent == null) {
            agent = call.virtualAgent
        }
        return agent
    }

    fun markAgentActive(identity: String) {
        agentStatusMap[identity] = 1
    }

    // Agents with status 0 or 1, ordered by join time
    fun sortAgents(): List<Agent> {
        val agentList = availableAgents.entries
                .filter { getAgentStatus(it.value.id) == 1 || getAgentStatus(it.value.id) == 0 }
                .map { it.value }
                .toMutableList()
        // sortWith is stable, so agents with equal joinTime keep the HashMap's unspecified
        // iteration order.
        agentList.sortWith(Comparator { agent1, agent2 -> java.lang.Long.compare(agent1.joinTime, agent2.joinTime) })

        return agentList
    }

    fun getAgentByIdentity(identity: String): Agent? {
        return availableAgents[identity]
    }

    override fun getItems(): List<Agent> {
        val agents = ArrayList<Agent>()
        for (participant in participants) {
            // Status must equal "connected" exactly, and participants with a null agent are
            // skipped as well.
            val agent: Agent? = if ("connected" == participant.status) participant.agent else null
            if (agent != null) {
                agents.add(agent)
            }
        }

        return agents
    }

    fun getAgentStatus(id: Int): Int {
        // Statuses are keyed as "user-" plus the numeric id, and a missing key counts as 0, which
        // sortAgents still includes.
        return agentStatusMap["user-$id"] ?: 0
    }
}
